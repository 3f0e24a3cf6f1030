/*
 * Collects a consultation question (text, agreement to the terms, optional photo) and submits it
 * in the background through ZXZXService. A photo comes from the gallery or the camera through
 * onActivityResult. compress then saves a reduced JPEG copy, points img_url at it and shows a
 * preview on the photo button. On each submit click, img_url sets the image flag, and addAdvice
 * reads that flag to choose between the plain call and the image call. The response is shared
 * through the data field: doInBackground writes it and onPostExecute reads it to show an error or
 * move on to ZXZXJLActivity.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.utils.CommonUtils;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/*我要提问*/
public class ZXZXWYTWActivity extends BaseActivity {
	public Context mContext;
	// 条款是否已同意
	private boolean ib_boolean = true;
	private Button btn;
	private TitleLayoutEx titleEx;
	private EditText et_xq; // 询问内容
	private TextView tv_zs;// 字数统计
	private TextView tv_tk; // 询问同意条款
	private ImageButton ib_tk; // 条款同意按钮
	private ImageButton ib_tp; // 上传照片
	/**
	 * Holds the response of the last submit; it is written on the background thread and read in
	 * onPostExecute on the UI thread.
	 */
	private JSONObject data;
	private ZXZXService service;
	private String doctorCode;
	private String departmentCode;
	/**
	 * Not sent to the service; it is only passed on to ZXZXJLActivity after a successful submit.
	 */
	private String id;
	/**
	 * Null means no photo is attached. onActivityResult sets it to the source path, then compress
	 * replaces it with the compressed copy or resets it to null if decoding failed.
	 */
	private String img_url; 
	/**
	 * Set to "1" when a photo is attached and to "" otherwise, recomputed on every submit click;
	 * doInBackground compares it with "1".
	 */
	private String image="";
	private String content = "";

	public static final int NONE = 0;
	/**
	 * PHOTOHRAPH and PHOTOZOOM are the request codes passed to startActivityForResult and matched
	 * again in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 从相册选取
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxzx_wytw);
		// getStringExtra returns null for any extra the caller did not put, and these fields are
		// passed on as they are.
		Intent consultintent = getIntent();
		id = consultintent.getStringExtra("id");
		doctorCode = consultintent.getStringExtra("doctorCode");
		departmentCode = consultintent.getStringExtra("departmentCode");
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("我要咨询");
		titleEx.setBack();
		titleEx.setHome();

		et_xq = (EditText) findViewById(R.id.et_wytw_xq);
		tv_zs = (TextView) findViewById(R.id.tv_wytw_zs);
		tv_tk = (TextView) findViewById(R.id.tv_wytw_tk);
		ib_tk = (ImageButton) findViewById(R.id.ib_wytw_tk);
		ib_tp = (ImageButton) findViewById(R.id.ib_wytw_tp);
		btn = (Button) findViewById(R.id.btn_wytw);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of whitespace counts as empty and gets the first
				// alert.
				content = et_xq.getText().toString().trim();
				if(img_url == null)
				{
					image = "";
				}else {
					image = "1";
				}
				// Checks run in order, empty content first and then the terms, and a task starts
				// only when both pass.
				if (content.equals("")) {
					DialogUtil.showAlertDialog(ZXZXWYTWActivity.this, "提示", "请填写您要咨询的内容！");
				} else if (!ib_boolean) 
				{
					DialogUtil.showAlertDialog(ZXZXWYTWActivity.this, "提示", "请确认同意条款！");
				} else {
					addAdvice task = new addAdvice(content);
					task.execute();
				}
			}
		});
		ib_tk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Each tap flips the flag and swaps the checkbox drawable and the label colour to
				// match.
				if (ib_boolean) {
					ib_boolean = false;
					ib_tk
							.setBackgroundResource(R.drawable.dx_checkbox_off);
					tv_tk.setTextColor(tv_tk.getResources().getColor(
							R.color.wytwtk1));
				} else {
					ib_boolean = true;
					ib_tk
							.setBackgroundResource(R.drawable.dx_checkbox_on);
					tv_tk.setTextColor(tv_tk.getResources().getColor(
							R.color.wytwtk2));
				}
			}

		});
		et_xq.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the trimmed length over 500, e.g. "  abc " shows "3/500"; the counter
				// itself does not cut or block longer text.
				tv_zs.setText(Integer.toString(et_xq.getText().toString().trim()
						.length())+ "/500");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ib_tp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				   // The positive button opens the gallery and the negative button opens the
				   // camera.
				   new AlertDialog.Builder(ZXZXWYTWActivity.this)
				   .setTitle("选择照片")
				   .setIcon(android.R.drawable.ic_dialog_info)
				   .setPositiveButton("媒体库",
				    new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog,int which) {
				      Intent intent = new Intent(Intent.ACTION_PICK, null);
				      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				        startActivityForResult(intent, PHOTOZOOM);
				      dialog.dismiss();
				      }
				   }
				   )
				   .setNegativeButton("相机",
				    new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog,int which) {
				    	 // The camera writes the full-size image to temp.jpg in the external
				    	 // storage root, overwriting any earlier capture, so onActivityResult
				    	 // reads that fixed path instead of the result intent.
				    	 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					      // 指定调用相机拍照后照片的储存路径
					      intent.putExtra(MediaStore.EXTRA_OUTPUT,
					        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					          "temp.jpg")));
					      startActivityForResult(intent, PHOTOHRAPH);
				    
				      dialog.dismiss();
				     }
				    }
				   ).show();
			
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; on a cancel, or when isExitsSdcard reports no card, img_url
		// and the preview stay as they were.
		if (resultCode == RESULT_OK) { 			
			if (requestCode == PHOTOHRAPH&&CommonUtils.isExitsSdcard()) { // 如果是直接从相机获取
				File picture = new File(Environment.getExternalStorageDirectory()+ "/temp.jpg");
				
				this.img_url = Environment.getExternalStorageDirectory()+ "/temp.jpg";
				BitmapFactory.Options options = new BitmapFactory.Options();
	            // inSampleSize 2 decodes at half width and half height, e.g. 4000x3000 becomes
	            // 2000x1500, a quarter of the pixels.
	            options.inSampleSize = 2;
	           
	            Bitmap photo  = BitmapFactory.decodeFile(this.img_url, options);	
				compress(photo);
			}
			if (requestCode == PHOTOZOOM&&CommonUtils.isExitsSdcard()) { // 从相册中选取
				// The picked content Uri is turned into a file path through the MediaStore DATA
				// column; managedQuery ties the cursor to the activity lifecycle.
				Uri mImageCaptureUri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor actualimagecursor = managedQuery(mImageCaptureUri,proj,null,null,null);
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor.getString(actual_image_column_index);
				this.img_url = img_path;
				File picture = new File(img_path);
				BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inSampleSize = 2;
	            Bitmap photo  = BitmapFactory.decodeFile(img_url, options);	
				compress(photo);	
			}
			

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A null bitmap (file undecodable) clears img_url, so the submit goes out without a photo.
	 */
	private void compress(Bitmap photo)
	{	
		if (photo == null) {
			img_url = null;
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (CommonUtils.isExitsSdcard()) {
			String storage = Environment.getExternalStorageDirectory()
					+ "/ehealth/user";
			File dirFile = new File(storage);
			// Creates the folder and any missing parents.
			dirFile.mkdirs();

			String path = Environment.getExternalStorageDirectory()
					+ "/ehealth/user/" + System.currentTimeMillis() + ".jpg";
			File file = new File(path);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				// Quality 30 on the 0–100 JPEG scale, trading detail for upload size.
				photo.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			
				bos.write(baos.toByteArray());
				bos.close();
				// Reached only if the write did not throw; on an exception img_url keeps the
				// source path.
				img_url = path;
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}
		Matrix matrix = new Matrix();
		// The scale factor fits the bitmap to the button width minus 10 px and is used on both
		// axes to keep the aspect ratio. For example, a 210 px button and a 2000x1500 photo give
		// 0.1, so the preview is 200x150.
		int width = ib_tp.getWidth() - 10 ;
		float scaleWidth = ((float) width / photo.getWidth());
		//设置宽高等比缩放
		matrix.postScale(scaleWidth,scaleWidth);
		Bitmap bitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
		ib_tp.setImageBitmap(bitmap);
		ib_tp.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	/**
	 * Runs the submit off the UI thread and hands the response back through the shared data field.
	 */
	private class addAdvice extends AsyncTask<String, String, String> {

		private String content;

		public addAdvice(String content) {
			this.content = content;
		}

		@Override
		protected String doInBackground(String... params) {
			service = new ZXZXService();
			// Reads the image flag set by the click that started this task.
			if(image.equals("1"))
			{
				data = service.addAdviceImg(doctorCode, departmentCode, content,image,img_url);
			}else{
				data = service.addAdvice(doctorCode, departmentCode, content);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// optString gives "" for a missing key, so any response without ret "1" goes to the
			// msg alert.
			if (data.optString("ret").equals("1")) {

				DialogUtil
						.showAlertDialogWithBtnEvent(
								ZXZXWYTWActivity.this,
								"提示",
								"新增医疗信息成功！",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Opens the consultation record screen with the same id
										// and finishes this one, so Back does not return to the
										// submitted form.
										Intent intent = new Intent();
										intent
												.setClass(
														ZXZXWYTWActivity.this,
														ZXZXJLActivity.class);
										intent.putExtra("id", id);
										ZXZXWYTWActivity.this
												.startActivity(intent);
										ZXZXWYTWActivity.this.finish();
									}
								});

			} else {
				DialogUtil.showAlertDialog(ZXZXWYTWActivity.this, "提示", data
						.optString("msg"));
			}
			super.onPostExecute(result);
		}

	}

}
