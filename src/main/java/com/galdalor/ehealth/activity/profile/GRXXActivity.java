/*
 * Shows and edits the signed-in user's profile: real name, nickname, mobile and head image. On the
 * first resume GRZLTask loads the profile into the fields and keeps the stored mobile in bckPhone.
 * Changing the mobile away from bckPhone reveals the verification-code row, whose button requests
 * an SMS code through VerifyProcessTask and locks itself for 60 seconds. A gallery or camera image
 * goes through the system crop activity, is saved, shown scaled, and uploaded by UploadFile, whose
 * returned path goes into mHeadImg. Submit sends all values through GRXXXGTask and closes with
 * RESULT_OK when the reply's "ret" is "1"; dataMp, mHeadImg and imgHeadImage carry results from
 * background tasks to the UI thread.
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
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.easemob.chatui.utils.CommonUtils;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.galdalor.ehealth.widget.CircularImage;

import internal.org.apache.http.entity.mime.content.FileBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class GRXXActivity extends BaseActivity implements View.OnClickListener {

	private TitleLayoutEx titleLayoutEx;

	private RelativeLayout img_layout;
	private LinearLayout grxx_yzm_layout;
	private View grxx_yzm_view;
	private CircularImage img;

	private EditText xm;
	private EditText tvNickname;
	private EditText tvMobile;
	private EditText tvCode;
	private TextView grxx_hqyzm;

	private String realName = "";
	private String nickname = "";
	private String mobile = "";
	private String code = "";
	private boolean retBoolean = false;
	/**
	 * Head image path sent on submit; set from the loaded profile's "img" or from the last
	 * successful upload.
	 */
	private String mHeadImg = "";
	private Button btnSubmit;

	/**
	 * Makes the watcher skip its first text change, such as GRZLTask filling in the stored number,
	 * so the code row is not toggled by loading.
	 */
	private boolean firstIn = true;
	private boolean profileLoaded = false;

	/**
	 * Result map of the latest profile service call, written in doInBackground and read in
	 * onPostExecute; success is "ret" equal to "1".
	 */
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private ProfileService profileService;
	/**
	 * Server path from the last successful upload; GRZLTask prefers it over the profile's "img".
	 */
	private String imgHeadImage;

	/**
	 * Counts down 60 s in 1 s ticks; at 42000 ms left the button reads "42秒后可重发". onFinish undoes
	 * the disabled styling that onClick applies.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {
			grxx_hqyzm.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		public void onFinish() {
			grxx_hqyzm.setEnabled(true);
			grxx_hqyzm.setText("获取验证码");
			grxx_hqyzm.setBackgroundResource(R.drawable.register_btn);
			grxx_hqyzm.setTextColor(grxx_hqyzm.getResources().getColor(R.color.white));
		}
	};
	/**
	 * Mobile number as loaded from the server; submit asks for a code only when the entered number
	 * differs from it.
	 */
	private String bckPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_grxx);
		init();
		// Assigned after init(); the photo dialog and AppCfg calls in GRZLTask use it.
		mContext = this;

		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.grxx_head_layout);
		titleLayoutEx.setTitle("个人信息");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		View v = findViewById(R.id.grxx_img_layout);
		// Alpha 77 of 255, roughly 30% opacity.
		v.getBackground().setAlpha(77);

		img_layout.setOnClickListener(this);
		xm.setOnClickListener(this);
		tvNickname.setOnClickListener(this);
		tvMobile.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		grxx_hqyzm.setOnClickListener(this);

		tvMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// the verification code is only needed when the phone number differs from the stored one
				if (!firstIn) {
					// Until the profile loads bckPhone is null, so any entered text counts as
					// changed and the code row is shown.
					if (tvMobile.getText().toString().trim().equals(bckPhone)) {
						grxx_yzm_layout.setVisibility(View.GONE);
						grxx_yzm_view.setVisibility(View.GONE);
					} else {
						grxx_yzm_layout.setVisibility(View.VISIBLE);
						grxx_yzm_view.setVisibility(View.VISIBLE);
					}
				}
				firstIn = false;
			}

		});

	}

	private void init() {
		img_layout = (RelativeLayout) findViewById(R.id.grxx_img_layout);
		grxx_yzm_layout = (LinearLayout) findViewById(R.id.grxx_yzm_layout);
		grxx_yzm_view = findViewById(R.id.grxx_yzm_view);
		img = (CircularImage) findViewById(R.id.grxx_img);
		xm = (EditText) findViewById(R.id.grxx_xm);
		tvNickname = (EditText) findViewById(R.id.grxx_nickname);
		tvMobile = (EditText) findViewById(R.id.grxx_phone);
		tvCode = (EditText) findViewById(R.id.grxx_yzm);
		grxx_hqyzm = (TextView) findViewById(R.id.grxx_hqyzm);
		btnSubmit = (Button) findViewById(R.id.grxx_submit);
	}

	public Context mContext;
	private ProgressDialog mDialog;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int NONE = 0;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String img_url;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 909 is dropped here without reaching super.onActivityResult.
		if (requestCode == 909) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			if (CommonUtils.isExitsSdcard()) {
				// The camera wrote its image to temp.jpg through EXTRA_OUTPUT, so this branch does
				// not depend on the result intent and runs before the null check below.
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
		}
		// Gallery and crop results need the intent, for the picked Uri or the cropped bitmap.
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			if (CommonUtils.isExitsSdcard()) {
				startPhotoZoom(data.getData());
			}
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			img_url = null;
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop intent asked for return-data, so the cropped bitmap arrives inline in
				// the "data" extra.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// JPEG at quality 30 keeps the uploaded file small.
				photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
				if (CommonUtils.isExitsSdcard()) {
					String dstPath = Environment.getExternalStorageDirectory() + "/ehealth/user";
					File f = new File(dstPath);
					f.mkdirs();
					// A timestamped name gives each crop its own file; UploadFile reads this path.
					img_url = Environment.getExternalStorageDirectory() + "/ehealth/user/" + System.currentTimeMillis() + ".jpg";
					File file = new File(img_url);
					FileOutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(file);
						BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
						bufferedOutputStream.write(stream.toByteArray());
						bufferedOutputStream.close();
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (Exception e) {
							}
						}
					}
				}
				// Scales the photo so its width is the image view's width minus 10; a 210 px view
				// and a 300 px crop give ww 200, scale about 0.667 and a 200x200 bitmap.
				Matrix matrix = new Matrix();
				float scaleWidth = 0;
				int ww = img.getWidth() - 10;
				scaleWidth = (float) ww / photo.getWidth();
				matrix.postScale(scaleWidth, scaleWidth);
				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
				img.setImageBitmap(photo);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		// The upload reads img_url, which only the crop branch sets, and is reached only for a
		// crop result that set it.
		if (requestCode == PHOTORESOULT && img_url != null) {
			String url = Contants.DEFAULT_IP + "/uploadPic";
			UploadFile uf = new UploadFile(url);
			uf.execute();
		}

	}

	/**
	 * @param uri
	 *            剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square (1:1) crop, scaled to 300x300 and returned inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		// The cropped result comes back to onActivityResult as PHOTORESOULT.
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onResume() {
		// The profile is fetched on the first resume only, so returning from the picker, camera
		// or crop keeps unsaved edits.
		if (!profileLoaded) {
			profileLoaded = true;
			GRZLTask task = new GRZLTask();
			task.execute();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The switch handles the code button and submit; the image area falls through default and
		// is matched by the identity check after the switch.
		switch (v.getId()) {
		case R.id.grxx_hqyzm:
			mobile = tvMobile.getText().toString().trim();
			if (!StringUtil.checkCellPhone(mobile.trim())) {
				ToastUtil.showShortMessage(GRXXActivity.this, "请输入正确的手机号码!");
				return;
			}
			VerifyProcessTask task = new VerifyProcessTask();
			task.execute();
			// The button is disabled and the timer started right after the request is queued,
			// whatever the request's outcome.
			grxx_hqyzm.setEnabled(false);
			grxx_hqyzm.setBackgroundResource(R.drawable.register_btn_flase);
			grxx_hqyzm.setTextColor(grxx_hqyzm.getResources().getColor(R.color.zcyzm));
			timer.start();
			break;
		case R.id.grxx_submit:
			realName = xm.getText().toString().trim();
			nickname = tvNickname.getText().toString().trim();
			mobile = tvMobile.getText().toString().trim();
			code = tvCode.getText().toString().trim();
			if (!StringUtil.checkCellPhone(mobile.trim())) {
				ToastUtil.showShortMessage(GRXXActivity.this, "请输入正确的手机号码!");
				return;
			}
			// With the number unchanged the code may be empty and is still passed to the task.
			if (!mobile.equals(bckPhone)) {
				if (code.length() == 0) {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
					// Leaves the switch; the image check below cannot match this view, so nothing
					// is submitted.
					break;
				}
			}
			GRXXXGTask task2 = new GRXXXGTask(realName, nickname, mobile, code, mHeadImg);
			task2.execute();
			break;
		default:
			break;
		}

		if (v == img_layout) {
			new AlertDialog.Builder(mContext).setTitle("选择照片").setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("媒体库", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 调用系统的媒体文件夹选择照片
							// 类型为图片
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							// 相片返回
							startActivityForResult(intent, PHOTOZOOM);
							dialog.dismiss();
						}
					}).setNegativeButton("相机", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The full-size photo goes to temp.jpg, which the PHOTOHRAPH branch
							// hands to the cropper.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Holds the values read at submit time, so edits made while the request runs do not change it.
	 */
	private class GRXXXGTask extends AsyncTask<String, String, String> {

		String realName;
		String nickname;
		String mobile;
		String code;
		String mHeadImg;

		public GRXXXGTask(String realName, String nickname, String mobile, String code, String mHeadImg) {
			this.realName = realName;
			this.nickname = nickname;
			this.mobile = mobile;
			this.code = code;
			this.mHeadImg = mHeadImg;
		}

		@Override
		protected String doInBackground(String... arg0) {

			profileService = new ProfileService();

			// The profile service call runs off the UI thread; its map is left in dataMp for
			// onPostExecute.
			dataMp = profileService.editOneUser(realName, nickname, mobile, code, mHeadImg, handlerForRet);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the activity returns RESULT_OK with its launching intent and closes.
			if (dataMp != null && dataMp.get("ret").equals("1")) {
				setResult(RESULT_OK, getIntent());
				finish();

			}
			mDialog.dismiss();
		}

	}

	/**
	 * Shows the spinner, loads the user's profile in the background and fills the form on the UI
	 * thread.
	 */
	private class GRZLTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			profileService = new ProfileService();

			dataMp = profileService.getUserInfo(handlerForRet);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dataMp != null && dataMp.get("ret").equals("1")) {

				realName = dataMp.get("xm");
				xm.setText(dataMp.get("xm"));
				tvNickname.setText(dataMp.get("nickname"));
				// This setText fires the mobile TextWatcher; being the first change, it leaves the
				// code row alone.
				tvMobile.setText(dataMp.get("mobile"));
				bckPhone = dataMp.get("mobile");

				AppCfg.getInstatce(mContext).setValue("nickName", realName);
				MyApplication.getInstance().USER_NICK_NAME = realName;

				// A head image uploaded in this session wins over the server's stored one.
				if (imgHeadImage != null) {
					mHeadImg = imgHeadImage;
				} else {
					mHeadImg = dataMp.get("img");
				}
				if (mHeadImg != null && !mHeadImg.equals("")) {
					// A value starting with "http" is used as is; any other value, such as a
					// relative path, is prefixed with SYSPARAMS_IMG_DOMAIN.
					if (mHeadImg.substring(0, 4).equals("http")) {
						NetImageCache.getInstance().setAsynImage(mHeadImg, img);
					} else {
						NetImageCache.getInstance().setAsynImage(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN + mHeadImg, img);
					}
				}
			}
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}

	/**
	 * Posts the saved crop at img_url together with the stored token and keeps the server's
	 * headImage path.
	 */
	private class UploadFile extends AsyncTask<String, String, String> {

		public String result;
		public String url;
		private boolean failed = false;

		public UploadFile(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String[][] params;
			try {
				File pt = new File(img_url);
				FileBody fb = new FileBody(pt);
				// The token comes from preferences; the default is empty.
				String token = AppCfg.getInstatce(GRXXActivity.this).getString("pref_key_token", "");
				params = new String[][] { new String[] { "token", token } };

				result = HttpRest.postFileRestNew(url, params, fb, "out");

				// Network, file or JSON errors all land in the catch below and mark the upload
				// failed.
				JSONObject js = new JSONObject(result);
				js.optString("msg");
				// optString gives "" when headImage is absent, so only a non-empty value replaces
				// the kept head image.
				String headImage = js.optString("headImage");
				if (headImage.length() > 0) {
					imgHeadImage = headImage;
				}
				System.out.println(result);

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// retBoolean flips on each finished upload. The cropped photo is already shown, so the
			// profile is not reloaded over unsaved edits; submit sends the uploaded path.
			if (GRXXActivity.this.retBoolean) {
				GRXXActivity.this.retBoolean = false;
			} else {
				GRXXActivity.this.retBoolean = true;
			}
			// On success the returned path becomes the image that the next submit sends.
			if (failed) {
				ToastUtil.showShortMessage(GRXXActivity.this, "头像上传失败");
			} else if (imgHeadImage != null) {
				mHeadImg = imgHeadImage;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 发送验证码
	private class VerifyProcessTask extends AsyncTask<String, String, String> {

		public VerifyProcessTask() {
		}

		RegisterLoginService loginService;

		@Override
		protected String doInBackground(String... params) {
			loginService = new RegisterLoginService();
			// Uses the mobile field set in onClick before execute; the returned string is shown as
			// the toast.
			return loginService.getCode(mobile);
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(GRXXActivity.this, result, Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// These texts replace the dialog's loading title and message and stay set for later
			// shows.
			mDialog.setTitle("加载中");
			mDialog.setMessage("正在获取验证短信,请稍后...");
			mDialog.show();
		}

	};

}
