/*
 * Edits one patient profile. onCreate fills the form from the launching intent's extras and locks
 * the xm and tvSfzh fields when a jzhm is present. Each onResume runs GRZLTask, which fills the
 * fields once or from a pending XQJZRActivity lookup. A photo taken by camera or picked from the
 * gallery is cropped, saved and sent by UploadFile, which then reruns GRZLTask so the server's
 * headImage reaches mHeadImg. Submitting runs new_jzzxxXGTask, which closes the screen with
 * RESULT_OK when the reply map has ret "1". dataMp is shared: it is replaced by whichever task
 * finished last.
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

@SuppressWarnings("deprecation")
public class JZZXXActivity extends BaseActivity implements View.OnClickListener {

	public Context mContext;
	/**
	 * Shared by GRZLTask and VerifyProcessTask; VerifyProcessTask replaces the title and message,
	 * and these stay for every later show.
	 */
	private ProgressDialog mDialog;
	private RelativeLayout img_layout;
	private LinearLayout new_jzzxx_yzm_layout;
	private CircularImage img;
	private EditText xm;
	private EditText addressEt;
	private EditText tvSfzh;
	private EditText tvMobile;
	private EditText tvCode;
	private EditText tvJzhm;
	private TextView new_jzzxx_hqyzm;
	private TextView new_jzzxx_tip;
	private Button btnSubmit;
	private Button new_jzzxx_jzhm_select;
	private ImageView new_jzzxx_switch = null;

	private ProfileService profileService;

	private String realName = "";
	private String sfzh = "";
	/**
	 * Phone from the "yldh" extra; a typed phone that differs from it makes the code row visible
	 * and makes a code required on submit.
	 */
	private String mobile = "";
	/**
	 * Copy of the phone taken when the code button is pressed, read by VerifyProcessTask on its
	 * background thread.
	 */
	private String codeMobile = "";
	private String code = "";
	private String jzhm = "";
	private String photo = "";
	private String id = "";
	/**
	 * mName to mJzhm hold the patient picked in the lookup screen; a non-empty mName tells
	 * GRZLTask to apply them, and it then sets mName to null.
	 */
	private String mName;
	private String mPhone;
	private String mBrid = "";
	private String mSfzh = "";
	private String mJzhm = "";
	private String mCode = "";
	/**
	 * Head image sent on submit; empty until a GRZLTask load succeeds, then the uploaded headImage
	 * or the original photo extra.
	 */
	private String mHeadImg = "";
	private boolean retBoolean = false;
	/**
	 * True when the jzhm extra is non-empty; in that case xm and tvSfzh are disabled and greyed.
	 */
	private boolean hasbangding = false;
	/**
	 * Set by the first successful GRZLTask so later resumes do not overwrite what the user has
	 * typed.
	 */
	private boolean loaded = false;

	/**
	 * "1" or "0", kept in step with the switch image and passed to the update task.
	 */
	private String defalutBind = "0";

	/**
	 * Path of the last saved cropped JPEG; null when the save was skipped or failed, and null
	 * stops the upload.
	 */
	private String img_url;

	// 图片请求码：1为拍照，2为图库选择，3为裁剪结果
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 图库选择
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Preference value "是" or "否" under the key new_jzzxx_mrjzr_boolean, defaulting to "否", so the
	 * switch keeps its state across visits.
	 */
	private String new_jzzxx_mrjzr_boolean = "否";
	/**
	 * Written by UploadFile on its background thread from the server's headImage, then read by
	 * GRZLTask.
	 */
	private String imgHeadImage;
	
	private String hkdz;

	// 用来存放数据
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private TitleLayoutEx titleLayoutEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_new_jzzxx);
		// init must run before the lines below, which write to the tip and EditTexts it looks up.
		init();
		mContext = this;
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		Intent intent = getIntent();
		realName = intent.getStringExtra("brxm");
		sfzh = intent.getStringExtra("sfzh");
		mobile = intent.getStringExtra("yldh");
		jzhm = intent.getStringExtra("jzhm");
		photo = intent.getStringExtra("photo");
		// A missing "hkdz" extra becomes "", so hkdz is never null after this line.
		hkdz = intent.getStringExtra("hkdz") == null ? "" : intent.getStringExtra("hkdz");
		// With no jzhm, the tip asks the user to match the hospital's records; with any non-empty
		// jzhm, the fields become read-only.
		if (null == jzhm || jzhm.equals("")) {
			hasbangding = false;
			new_jzzxx_tip
					.setText("当前录入的姓名、手机号和身份证号等信息要和医院办理就诊卡预留的信息一致，否则无法查询到就诊卡。");
		} else {
			hasbangding = true;
			new_jzzxx_tip
					.setText("当前就诊人已经和医院就诊卡信息绑定，所以姓名、身份证和就诊卡号信息不可修改。");
		}
		// 判断是否绑定
		if (hasbangding) {
			xm.setEnabled(false);
			tvSfzh.setEnabled(false);
			xm.setTextColor(getResources().getColor(R.color.tv_enabled));
			tvSfzh.setTextColor(getResources().getColor(R.color.tv_enabled));
		} else {
			xm.setEnabled(true);
			tvSfzh.setEnabled(true);
		}
		addressEt.setText(hkdz== null ? "" : hkdz);
		id = intent.getStringExtra("id");
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.new_jzzxx_head_layout);
		titleLayoutEx.setTitle("就诊者信息");
		titleLayoutEx.setBack();
		titleLayoutEx.setDelJzz(id);
		// 背景半透明
		View v = (View) findViewById(R.id.new_jzzxx_img_layout);
		// setAlpha takes 0 to 255, so 77 gives about 30 percent opacity (77 / 255 ≈ 0.30).
		v.getBackground().setAlpha(77);
		// xm, tvSfzh and tvMobile have no case in onClick, so a click on them matches nothing and
		// does nothing.
		img_layout.setOnClickListener(this);
		xm.setOnClickListener(this);
		tvSfzh.setOnClickListener(this);
		tvMobile.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		new_jzzxx_jzhm_select.setOnClickListener(this);
		new_jzzxx_hqyzm.setOnClickListener(this);
		// 当输入的手机号码改变时，判断是否需要验证码
		tvMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A trimmed value equal to the original phone hides the code row, so a trailing
				// space still counts as unchanged; if the "yldh" extra was missing, mobile is null
				// and the row always shows.
				if (tvMobile.getText().toString().trim().equals(mobile)) {
					new_jzzxx_yzm_layout.setVisibility(View.GONE);
				} else {
					new_jzzxx_yzm_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		initView();
	}

	private void initView() {
		// 加载头像图片
		if (photo != null) {
			if (photo.startsWith("http")) {
				NetImageCache.getInstance().setAsynImage(photo, img);
			} else {
				NetImageCache.getInstance().setAsynImage(
						MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN
								+ photo, img);
			}
		}
	}

	private void init() {
		img_layout = (RelativeLayout) findViewById(R.id.new_jzzxx_img_layout);
		new_jzzxx_yzm_layout = (LinearLayout) findViewById(R.id.new_jzzxx_yzm_layout);
		img = (CircularImage) findViewById(R.id.new_jzzxx_img);
		xm = (EditText) findViewById(R.id.new_jzzxx_xm);
		addressEt = (EditText) findViewById(R.id.new_jzzxx_address_et);
		tvSfzh = (EditText) findViewById(R.id.new_jzzxx_sfzh);
		tvMobile = (EditText) findViewById(R.id.new_jzzxx_phone);
		tvCode = (EditText) findViewById(R.id.new_jzzxx_yzm);
		tvJzhm = (EditText) findViewById(R.id.new_jzzxx_jzhm);
		new_jzzxx_hqyzm = (TextView) findViewById(R.id.new_jzzxx_hqyzm);
		new_jzzxx_tip = (TextView) findViewById(R.id.new_jzzxx_tip);
		btnSubmit = (Button) findViewById(R.id.new_jzzxx_submit);
		new_jzzxx_jzhm_select = (Button) findViewById(R.id.new_jzzxx_jzhm_select);

		new_jzzxx_switch = (ImageView) findViewById(R.id.new_jzzxx_switch);
		// 从配置文件中获取是否默认绑定选项值（"是"/"否"）

		new_jzzxx_mrjzr_boolean = AppCfg.getInstatce(this).getString(
				"new_jzzxx_mrjzr_boolean", "否");

		// Restores the switch image and defalutBind from the stored choice before the user touches
		// it.
		if (new_jzzxx_mrjzr_boolean.equals("是")) {
			new_jzzxx_switch.setBackgroundResource(R.drawable.switch_on);
			defalutBind = "1";
		} else {
			new_jzzxx_switch.setBackgroundResource(R.drawable.switch_off);
			defalutBind = "0";
		}

		new_jzzxx_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap saves the new value at once, so the stored default changes even if the
				// form is never submitted.
				if (new_jzzxx_mrjzr_boolean.equals("是")) {
					new_jzzxx_switch.setBackgroundResource(R.drawable.switch_off);
					new_jzzxx_mrjzr_boolean = "否";
					defalutBind = "0";
					AppCfg.getInstatce(JZZXXActivity.this).setValue(
							"new_jzzxx_mrjzr_boolean", new_jzzxx_mrjzr_boolean);
				} else {
					new_jzzxx_switch.setBackgroundResource(R.drawable.switch_on);
					new_jzzxx_mrjzr_boolean = "是";
					defalutBind = "1";
					AppCfg.getInstatce(JZZXXActivity.this).setValue(
							"new_jzzxx_mrjzr_boolean", new_jzzxx_mrjzr_boolean);
				}

			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 808080 carries the patient picked in the card lookup screen. onActivityResult runs
		// before onResume, so the GRZLTask started there shows these values too.
		if (resultCode == 808080) {
			// Assumes a result with this code always carries extras; the values are shown now and
			// also kept for GRZLTask to apply on the resume that follows.
			Bundle b = data.getExtras();
			mName = b.getString("name");
			mPhone = b.getString("phone");
			mBrid = b.getString("brid");
			mSfzh = b.getString("sfzh");
			mJzhm = b.getString("jzhm");
			xm.setText(mName);
			tvSfzh.setText(mSfzh);
			tvMobile.setText(mPhone);
			tvJzhm.setText(mJzhm);
		}
		// 0 is also RESULT_CANCELED, so the message is limited to the card lookup screen, which
		// is started with request 0.
		if (resultCode == 0 && requestCode == 0) {
			ToastUtil.showShortMessage(JZZXXActivity.this, "查询不到就诊人信息");
		}

		// Results for request 909 skip all of this; the lookup's request 0 enters but matches none
		// of the photo request codes.
		if (requestCode != 909) {
			// The camera writes to temp.jpg through EXTRA_OUTPUT and may return no data, so this
			// branch reads the file and sits before the null check on data.
			if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK
					&& CommonUtils.isExitsSdcard()) {
				// 相机拍摄的照片保存在存储卡根目录下
				File picture = new File(
						Environment.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}

			// The upload below starts only for a crop result whose image was saved to the path
			// in img_url.
			if (data != null) {

				// The gallery returns the picked image's content Uri in data, which is passed
				// straight to the crop screen.
				if (requestCode == PHOTOZOOM && CommonUtils.isExitsSdcard()) {
					startPhotoZoom(data.getData());
				}

				// img_url is cleared first so that a crop without extras, without storage or with
				// a failed write leaves it null and no upload starts.
				if (requestCode == PHOTORESOULT) {
					img_url = null;
					Bundle extras = data.getExtras();
					if (extras != null) {
						// startPhotoZoom asked for return-data, so the cropped bitmap comes inline
						// under "data"; this local photo shadows the photo field.
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// Quality 30 on the 0 to 100 JPEG scale keeps the upload small.
						photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);/* (0-100)压缩文件 */

						if (CommonUtils.isExitsSdcard()) {
							String dstPath = Environment
									.getExternalStorageDirectory()
									+ "/ehealth/user";
							File dstDir = new File(dstPath);
							dstDir.mkdirs();
							// The millisecond timestamp gives each crop its own file name under
							// ehealth/user.
							img_url = Environment.getExternalStorageDirectory()
									+ "/ehealth/user/"
									+ System.currentTimeMillis() + ".jpg";
							File f = new File(img_url);
							FileOutputStream fo = null;
							try {
								fo = new FileOutputStream(f);
								BufferedOutputStream bos = new BufferedOutputStream(
										fo);
								bos.write(stream.toByteArray());
								// Closing bos flushes it and closes fo; the finally block closes
								// fo again.
								bos.close();
							} catch (Exception e) {
								// After a failed write, no upload starts, but the preview below is
								// still updated.
								img_url = null;
								Log.e("error", e.getMessage());
							} finally {
								if (fo != null) {
									try {
										fo.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						Matrix matrix = new Matrix();
						// Scales the bitmap to 10 px narrower than the view, keeping its aspect;
						// for example, a 210 px view and a 300 px crop give sca = 200 / 300 ≈
						// 0.667 and a 200 x 200 preview.
						int scaleWidth = img.getWidth() - 10;
						float sca = ((float) scaleWidth) / photo.getWidth();
						matrix.postScale(sca, sca);
						photo = Bitmap.createBitmap(photo, 0, 0,
								photo.getWidth(), photo.getHeight(), matrix,
								false);
						img.setImageBitmap(photo);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
				// The upload runs only after the preview is set; its onPostExecute reloads the
				// profile.
				if (requestCode == PHOTORESOULT && img_url != null) {
					String url = Contants.DEFAULT_IP + "/uploadPic";
					new UploadFile(url).execute();
				}
			}
		}

	}

	/**
	 * Used for both the camera file and the gallery Uri; it asks for a square 300 x 300 crop
	 * returned as bitmap data, and the result comes back as PHOTORESOULT.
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

	/**
	 * Runs for 60 s with a tick each second; the label shows whole seconds by integer division,
	 * such as 59400 ms giving 59. The button stays disabled until onFinish, so start is not
	 * reached again while it runs.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {
			new_jzzxx_hqyzm.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		public void onFinish() {
			new_jzzxx_hqyzm.setEnabled(true);
			new_jzzxx_hqyzm.setText("获取验证码");
			new_jzzxx_hqyzm.setBackgroundResource(R.drawable.register_btn);
			new_jzzxx_hqyzm.setTextColor(new_jzzxx_hqyzm.getResources()
					.getColor(R.color.white));
		}
	};

	/**
	 * This reloads on every resume, including returns from the camera, crop and lookup screens, but
	 * the fields are filled only on the first load or after a lookup result.
	 */
	@Override
	protected void onResume() {
		GRZLTask task = new GRZLTask();
		task.execute();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_jzzxx_jzhm_select:// 就诊卡号查询
			// Only the length is checked here: any 11-character text passes. Request code 0 ties
			// the lookup to the "not found" toast in onActivityResult.
			String input = tvMobile.getText().toString().trim();
			String inBrxm = xm.getText().toString().trim();
			if (input.equals("") || 11 != input.length()) {
				ToastUtil.showShortMessage(JZZXXActivity.this, "请输入正确的手机号！");
			} else {
				Intent intent = new Intent(JZZXXActivity.this,
						XQJZRActivity.class);
				intent.putExtra("input", input);
				intent.putExtra("index", 0);
				intent.putExtra("inBrxm", inBrxm);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.new_jzzxx_hqyzm: // 获取验证码
			// VerifyProcessTask reads the codeMobile field, so it must be set before execute.
			codeMobile = tvMobile.getText().toString().trim();
			if (!StringUtil.checkCellPhone(codeMobile.trim())) {
				ToastUtil.showShortMessage(JZZXXActivity.this, "请输入正确的手机号码!");
				return;
			}
			VerifyProcessTask task = new VerifyProcessTask();
			task.execute();
			// The button is disabled before the request returns and is re-enabled only when the 60
			// s timer ends, whatever the server answered.
			new_jzzxx_hqyzm.setEnabled(false);
			new_jzzxx_hqyzm.setBackgroundResource(R.drawable.register_btn_flase);
			new_jzzxx_hqyzm.setTextColor(new_jzzxx_hqyzm.getResources()
					.getColor(R.color.zcyzm));

			timer.start();
			break;
		case R.id.new_jzzxx_submit: // 确定按钮
			realName = xm.getText().toString().trim();// 姓名
			sfzh = tvSfzh.getText().toString().trim();// 身份证号
			String mMobile = tvMobile.getText().toString().trim();// 新手机号
			code = tvCode.getText().toString().trim();
			if (!StringUtil.checkCellPhone(mMobile.trim())) {
				ToastUtil.showShortMessage(JZZXXActivity.this, "请输入正确的手机号码!");
				return;
			}
			// A code is required only when the phone differs from the "yldh" extra; only its
			// presence is checked here.
			if (!mMobile.equals(mobile)) {
				if (code.length() == 0) {
					Toast.makeText(JZZXXActivity.this, "请输入验证码！",
							Toast.LENGTH_LONG).show();
					// This break skips the submit but still reaches the img_layout check, which
					// does not match here.
					break;
				}
			}
			String add = addressEt.getText().toString().trim();
			// Sends mHeadImg as it stands now; if an upload is still running, this is the previous
			// image.
			new new_jzzxxXGTask(realName, sfzh, mMobile, code, defalutBind, id,
					mHeadImg,add).execute();

			break;
		}
		// The photo area has no case in the switch, so it is handled here after the switch; the
		// early returns above never reach this.
		if (v == img_layout) {
			new AlertDialog.Builder(mContext).setTitle("选择照片")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("媒体库", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 激活系统图库，选择一张图片
							Intent intent = new Intent(
									Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTOZOOM);
							dialog.dismiss();
						}
					})
					.setNegativeButton("相机", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 激活相机
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
							dialog.dismiss();
						}
					}).show();
		}

	}

	/***
	 * 查询个人信息
	 *
	 */
	private class GRZLTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			profileService = new ProfileService();
			// Replaces the shared dataMp; onPostExecute reads the same field, so a map written by
			// another task in between is what it sees.
			dataMp = profileService.getUserInfo(handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A ret other than "1" leaves every field and mHeadImg unchanged.
			if (dataMp != null && (dataMp.get("ret").equals("1"))) {
				if (!loaded) {
					addressEt.setText(hkdz== null ? "" : hkdz);
				}
				// Lookup values take priority over the first-load values and are applied once,
				// because mName is cleared afterwards.
				if (mName != null && !mName.equals("")) {
					xm.setText(mName);
					tvSfzh.setText(mSfzh);
					tvMobile.setText(mPhone);
					tvJzhm.setText(mJzhm);
					mName = null;
				} else if (!loaded) {
					xm.setText(realName);
					tvSfzh.setText(sfzh);
					tvMobile.setText(mobile);
					if (jzhm != null && !jzhm.equals("")) {
						// An 18-character card number keeps characters 0–3 and 10–17, giving 12
						// characters; jzhm is overwritten, so a later pass would not trim it
						// again.
						if (jzhm.length() == 18) {
							String jzhmBegin = jzhm.substring(0, 4);
							String jzhmEnd = jzhm.substring(10);
							jzhm = jzhmBegin + jzhmEnd;
						}
						tvJzhm.setText(jzhm);
						tvJzhm.setTextColor(getResources().getColor(R.color.tv_enabled));
						// A bound card is greyed and its lookup button hidden, but tvJzhm itself
						// is not disabled here.
						new_jzzxx_jzhm_select.setVisibility(View.INVISIBLE);
					} else {
						tvJzhm.setText("");
					}
				}
				loaded = true;
				// A head image returned by an upload takes priority over the photo extra.
				if (imgHeadImage != null) {
					mHeadImg = imgHeadImage;
				} else {
					mHeadImg = photo;
				}

			}
		}
	}

	/***
	 * 就诊者绑定信息修改
	 * 
	 * 
	 */
	private class new_jzzxxXGTask extends AsyncTask<String, String, String> {
		/**
		 * Snapshot of the form at submit time, so edits made while the request runs do not change
		 * what is sent.
		 */
		String realName;
		String sfzh;
		String mobile;
		String code;
		String defalutBind;
		String id;
		String mHeadImg;
		String address ;

		public new_jzzxxXGTask(String realName, String sfzh, String mobile,
				String code, String defalutBind, String id, String mHeadImg,String add) {
			super();
			this.realName = realName;
			this.sfzh = sfzh;
			this.mobile = mobile;
			this.code = code;
			this.defalutBind = defalutBind;
			this.id = id;
			this.mHeadImg = mHeadImg;
			this.address = add;
		}

		@Override
		protected String doInBackground(String... params) {
			dataMp = new ProfileService().updateRelUserMedBind(realName, sfzh, mobile,
					code, defalutBind, id, mHeadImg, address ,handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Only ret "1" closes the screen, returning the launching intent with RESULT_OK;
			// otherwise the user stays on the form.
			if (dataMp != null && (dataMp.get("ret").equals("1"))) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
	}

	/***
	 * 获取验证码
	 * 
	 * 
	 */
	private class VerifyProcessTask extends AsyncTask<String, String, String> {
		RegisterLoginService loginService;

		public VerifyProcessTask() {
			super();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Changes the shared dialog's text, which later GRZLTask runs keep.
			mDialog.setTitle("加载中");
			mDialog.setMessage("正在获取验证短信,请稍后...");
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... data) {
			loginService = new RegisterLoginService();
			// The service's returned string is passed as is to onPostExecute and shown as a toast.
			return loginService.getCode(codeMobile);
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(JZZXXActivity.this, result, Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}
	}

	private class UploadFile extends AsyncTask<String, String, String> {
		public String url;
		public String result;

		public UploadFile(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				File pt = new File(img_url);
				FileBody fb = new FileBody(pt);
				String token = AppCfg.getInstatce(JZZXXActivity.this)
						.getString("pref_key_token", "");
				String[][] kvs = new String[][] { { "token", token} };
				result = HttpRest.postFileRestNew(url, kvs, fb, "out");
				JSONObject obj = new JSONObject(result);
				String  imgMsg = obj.optString("msg");
				String headImage = obj.optString("headImage");
				// Only a non-empty headImage replaces imgHeadImage, so a reply without one keeps
				// the previous value.
				if (headImage.length() > 0) {
					imgHeadImage = headImage;
				}
				ToastUtil.showShortMessage(JZZXXActivity.this, imgMsg);
				
				System.out.println(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * 上传结束后切换标记并重新查询个人信息
		 */
		@Override
		protected void onPostExecute(String result) {
			if (retBoolean) {
				retBoolean = false;
			} else {
				retBoolean = true;
			}
			// This reload is what copies imgHeadImage into mHeadImg; a submit made before it
			// finishes sends the old head image.
			GRZLTask task = new GRZLTask();
			task.execute();
		}

	}
}
