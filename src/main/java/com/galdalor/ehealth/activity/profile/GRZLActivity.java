/*
 * Shows the signed-in user's profile and lets them replace the avatar. On every resume GRZLTask
 * fetches a user-info map through ProfileService and fills the name text and avatar image, and it
 * also stores the name in AppCfg and MyApplication. Tapping the avatar row offers the gallery or
 * the camera, and both paths pass through onActivityResult into a square crop request. The cropped
 * bitmap is saved as a JPEG under external storage, shown in the image view, and uploaded by
 * UploadFile, which reruns GRZLTask when the upload succeeds. img_url carries the saved file path
 * from onActivityResult to the upload task.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.easemob.chatui.utils.CommonUtils;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.galdalor.ehealth.view.TitleLayoutEx;

import internal.org.apache.http.entity.mime.content.FileBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 个人资料页面.
 */
public class GRZLActivity extends BaseActivity implements View.OnClickListener{
	private TitleLayoutEx titleLayoutEx;
	private RelativeLayout img_layout;
	private RelativeLayout xm_layout;
	private RelativeLayout ltjl_layout;
	private RelativeLayout xgmm_layout;
	private ImageView img;
	private TextView xm;
	private TextView tzts;
	private ImageView dxtz;
	private Button tcdl;
	/**
	 * Shown in GRZLTask.onPreExecute and dismissed in its onPostExecute; it cannot be cancelled,
	 * so it blocks the screen for the whole fetch.
	 */
	private ProgressDialog mDialog;
	private ProfileService profileService;
	
	/**
	 * Last name fetched by GRZLTask, passed to the name screen as the "name" extra; it stays empty
	 * until a fetch returns ret "1".
	 */
	private String realName="";
	/**
	 * Replaced wholesale by each fetch and may become null, which onPostExecute checks before
	 * reading it.
	 */
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	
	/**
	 * Request codes for startActivityForResult; the name and password screens use 909 instead,
	 * which onActivityResult ignores.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	/**
	 * Set to null at each crop result and given a path only when external storage is present, so a
	 * stale path from an earlier crop is never uploaded.
	 */
	private String img_url;
	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_grzl);
		
		// init has to run before the listeners below are set, because it assigns the layout fields
		// they are set on.
		init();
		
		mContext = this;
		
		mDialog = new ProgressDialog(this);// 创建ProgressDialog对象
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		mDialog.setTitle(R.string.loading_title);// 设置标题
		mDialog.setMessage(getResources().getString(R.string.loading_tip));// 设置信息
		mDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		
		titleLayoutEx = (TitleLayoutEx) this.findViewById(R.id.grzl_head_layout);
		titleLayoutEx.setTitle("个人资料");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();
		
		xm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GRZLActivity.this, XGXMActivity.class);
				intent.putExtra("name", realName);
				// The updated name is not read from this result; onResume reruns GRZLTask when
				// this screen comes back.
				startActivityForResult(intent, 909);
			}
		});
		img_layout.setOnClickListener(this);
		xgmm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GRZLActivity.this, XGMMActivity.class);
				startActivityForResult(intent, 909);
			}
		});
		
	}
	
	private void init(){
		img_layout = (RelativeLayout) this.findViewById(R.id.grzl_img_layout);
		xm_layout = (RelativeLayout) this.findViewById(R.id.grzl_xm_layout);
		xgmm_layout = (RelativeLayout) this.findViewById(R.id.grzl_xgmm_layout);
		img = (ImageView) this.findViewById(R.id.grzl_img);
		xm = (TextView) this.findViewById(R.id.grzl_xm);
	}

	/**
	 * 当启动Intent后返回执行方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 修改姓名、密码页面返回时不做处理
		if(requestCode == 909){
			return;
		}
		
		// The camera wrote its image to temp.jpg given as EXTRA_OUTPUT, so the returned intent may
		// be null; the crop therefore starts from the file before the null check below.
		if (requestCode == PHOTOHRAPH) {// 拍摄照片
			if(resultCode == RESULT_OK && CommonUtils.isExitsSdcard()){
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "/temp.jpg")));
			}
			
		}
		// A cancelled pick or crop usually returns no intent, and then nothing further happens.
		if (data==null) {
			return;
		}

		if (requestCode == PHOTOZOOM) {
			if(CommonUtils.isExitsSdcard())
				this.startPhotoZoom(data.getData());
		}
		// 得到裁剪后的图片
		if (requestCode == PHOTORESOULT) {
			img_url = null;
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop was started with return-data true, so the cropped bitmap arrives as the
				// "data" parcelable instead of as a file.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
				if(CommonUtils.isExitsSdcard()){
				String dstPath = android.os.Environment.getExternalStorageDirectory()
							+ "/ehealth/user";
					File file2 = new File(dstPath);
					file2.mkdirs();
					// The millisecond timestamp gives each crop its own file name, so earlier
					// avatars are not overwritten.
					img_url = android.os.Environment.getExternalStorageDirectory()+ "/ehealth/user/"+System.currentTimeMillis()+".jpg";
					// 将图片保存到文件夹
					File file = new File(img_url);
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						BufferedOutputStream bos = new BufferedOutputStream(out);
						bos.write(stream.toByteArray());
						bos.close();
					} catch (Exception e) {
						Log.e("error", "" + e.getMessage());
						// A failed write returns here, so the image is not displayed and no upload
						// starts.
						return;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
							}
						}
					}
				}

				Matrix matrix = new Matrix();
				// The scale fits the bitmap to the view width minus 10 and applies the same factor
				// on both axes to keep it square; for example, a 160 px view and a 300 px crop
				// give 150/300 = 0.5, a 150x150 bitmap.
				int ivWidth = img.getWidth() - 10;
				float scaleWidth = (float) ivWidth / photo.getWidth();
				matrix.postScale(scaleWidth, scaleWidth);
				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
						photo.getHeight(), matrix, false);
				img.setImageBitmap(photo);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		// resultCode is first checked here, so only a successful crop that produced a saved file
		// is uploaded.
		if (requestCode == PHOTORESOULT && resultCode == RESULT_OK && img_url != null) {
			String url = Contants.DEFAULT_IP + "/uploadPic";
			UploadFile uf = new UploadFile(url);
			uf.execute();
		}
	}
	
	/**
	 * doInBackground returns an error message on failure and null on success; the raw server
	 * response is kept in result.
	 */
	private class UploadFile extends AsyncTask<String, String, String> {

		public String url;
		public String result;

		public UploadFile(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				File pt = new File(img_url);
				FileBody fb = new FileBody(pt);
				// The token comes from the "pref_key_token" preference and falls back to an empty
				// string.
				String[][] params = new String[][] {{"token", AppCfg.getInstatce(GRZLActivity.this).getString("pref_key_token", "")}};
				result = HttpRest.postFileRestNew(url,params, fb,"out");
				System.out.println(result); 
				// A null or empty response counts as a failed upload.
				if (result == null || result.length() == 0) {
					return "头像上传失败";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "头像上传失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String reslut) {
			// A non-null argument is the failure message from doInBackground; it is shown and
			// nothing is reloaded.
			if (reslut != null) {
				Toast.makeText(GRZLActivity.this, reslut, Toast.LENGTH_LONG).show();
				return;
			}
			// On success the server response is shown, and the profile is fetched again so the
			// avatar and name reflect the server copy.
			Toast.makeText(GRZLActivity.this, result, Toast.LENGTH_LONG).show();
			GRZLTask task = new GRZLTask();
			task.execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 300x300 with the bitmap returned in the result; the result
	 * comes back as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	private boolean dxtz_boolean = true;
	
	@Override
	protected void onResume() {
		// Fetches on every resume, which covers the first display and the return from the name and
		// password screens.
		GRZLTask task = new GRZLTask();
		task.execute();
		super.onResume();
	}

	private class GRZLTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			profileService = new ProfileService();
			// handlerForRet is passed on to the service; a null return leaves the views as they
			// are.
			dataMp = profileService.getUserInfo(handlerForRet);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			if(dataMp!=null){
				// Only ret "1" updates the views and stored name; the code expects the keys "xm"
				// and "img" to be present then.
				if(dataMp.get("ret").equals("1")){
					realName = dataMp.get("xm");
					xm.setText(dataMp.get("xm"));
					AppCfg.getInstatce(mContext).setValue("nickName", realName);
					MyApplication.getInstance().USER_NICK_NAME = realName;
					if(!dataMp.get("img").equals("")){
						// Values starting with "http" are used as full URLs, and others get
						// SYSPARAMS_IMG_DOMAIN in front, so "/a.jpg" loads domain + "/a.jpg"; an
						// empty value loads nothing.
						if (dataMp.get("img").substring(0, 4).equals("http")) {
							NetImageCache.getInstance().setAsynImage(dataMp.get("img"), img);
						} else {
							NetImageCache.getInstance().setAsynImage(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN+dataMp.get("img"), img);
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
	@Override
	public void onClick(View arg0) {
		// img_layout is the only view registered with this listener.
		if (arg0 == img_layout) {
			
			new AlertDialog.Builder(mContext).setTitle("选择照片")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("媒体库", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTOZOOM);
							dialog.dismiss();
						}
					}).setNegativeButton("相机", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 调用系统的拍照功能
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
							dialog.dismiss();
						}
					}).show();
		}
	}
	
}
