/*
 * Builds the personal-center screen once, keeps its root view in parentView, and routes taps
 * either to the shared onClick switch or to per-button listeners that start other activities. Each
 * onResume starts a ProfileTask. Its worker thread fills dataMp through
 * ProfileService.getUserInfo, and onPostExecute copies the nickname, phone number and portrait
 * into the cached views. handlerForRet is passed to that call, and its handleMessage turns
 * msg.what codes into login-timeout or error dialogs. Logging out goes through emptyUser, which
 * clears stored credentials in AppCfg and the login fields of MyApplication before MainTabActivity
 * is started.
 */
package com.galdalor.ehealth.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.BGWDBGActivity;
import com.galdalor.ehealth.activity.profile.GRXXActivity;
import com.galdalor.ehealth.activity.profile.JZLSActivity;
import com.galdalor.ehealth.activity.profile.MyConcernActivity;
import com.galdalor.ehealth.activity.profile.NewJZRGLActivity;
import com.galdalor.ehealth.activity.profile.SettingActivity;
import com.galdalor.ehealth.activity.service.SuggestionActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.activity.welcome.WjmiActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.galdalor.ehealth.webview.TestWebviewActivity;

import java.util.HashMap;

/**
 * 个人中心
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Cached root view. It is non-null after the first inflate, so the whole setup branch in
	 * onCreateView runs only once per fragment instance.
	 */
	private View parentView;
	private TitleLayoutEx titleEx;
	private Button btn_test,btn_loginout,btn_test1;
	private RelativeLayout rl_profile_czzh;
	private ProgressDialog myDialog;
	/**
	 * Replaced by the result of getUserInfo on the worker thread, or set to null when that call
	 * throws. onPostExecute skips every view update when it is null.
	 */
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private ImageView userPortrait;
	private TextView tv_user_nickname, tv_user_phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The network check only shows a toast; setup continues either way.
		if (!NetworkUtil.isNetworkAvailable(this.getActivity())) {
			ToastUtil.showShortMessage(this.getActivity(), "网络异常,请检查网络设置！");
		}
		// A new non-cancelable spinner dialog is built on every onCreateView call, including the
		// calls that reuse the cached view.
		myDialog = new ProgressDialog(getActivity());
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned again; returning it while still attached would make the new add
		// fail.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = inflater.inflate(R.layout.fragment_profile, container,
					false);
			// initView reads from parentView, so it must run after the inflate above.
			initView();
			titleEx = (TitleLayoutEx) parentView.findViewById(R.id.layout_head);
			titleEx.setTitle(getString(R.string.personal_center));
			parentView.findViewById(R.id.profile_history).setOnClickListener(
					this);
			rl_profile_czzh = (RelativeLayout)parentView.findViewById(R.id.profile_czzh);
			rl_profile_czzh.setOnClickListener(this);
			parentView.findViewById(R.id.user_container).setOnClickListener(
					this);
			parentView.findViewById(R.id.profile_wdbg).setOnClickListener(this);
			parentView.findViewById(R.id.profile_jzrgl).setOnClickListener(this);
			parentView.findViewById(R.id.profile_set).setOnClickListener(this);
			parentView.findViewById(R.id.profile_wyts).setOnClickListener(this);
			userPortrait = (ImageView) parentView
					.findViewById(R.id.user_portrait);
			tv_user_nickname = (TextView) parentView
					.findViewById(R.id.tv_user_nickname);
			tv_user_phone = (TextView) parentView
					.findViewById(R.id.tv_user_phone);

			btn_test = (Button) parentView.findViewById(R.id.btn_test);
			btn_test.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent = new Intent(getActivity(), WebViewActivity.class);
					// This URL is built from Contants.BASE_IP, while gotoWdzy uses
					// Contants.DEFAULT_IP.
					String mUrl = Contants.BASE_IP+ "/common/test/appNativeJs";									
					mIntent.putExtra("url", mUrl);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(mIntent);
				}
			});
			btn_test1 = (Button) parentView.findViewById(R.id.btn_test1);
			btn_test1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent = new Intent(getActivity(), TestWebviewActivity.class);																														
					startActivity(mIntent);
				}
			});
			
			btn_loginout = (Button) parentView
					.findViewById(R.id.btn_loginout);
			btn_loginout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The null last argument means only the confirm button has an action.
					DialogUtil.showConfirmDialog(getActivity(), "  确认操作", "是否退出登录",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();	
									// Credentials are cleared before MainTabActivity starts, so
									// that screen already sees the logged-out state.
									emptyUser();
									Intent intent = new Intent();
									intent.setClass(parentView.getContext(), MainTabActivity.class);
									startActivity(intent);
								}
							}, null);																									
				}
			});
		
			// This runs only on the first inflate. The profile_czzh row is hidden when the login
			// type equals LOIN_TYPE_WEIXIN and shown otherwise, and a later change of login type
			// is not reflected while the view stays cached.
			String Loin_Type =  MyApplication.getInstance().ACCOUNT_LOGIN_TYPE ;
			if(Loin_Type.equals( MyApplication.LOIN_TYPE_WEIXIN))
				rl_profile_czzh.setVisibility(View.GONE);
			else
				rl_profile_czzh.setVisibility(View.VISIBLE);
		}
		
		return parentView;
	}

	/**
	 * 初始化组件并添加监听
	 */
	private void initView() {
		// 设置监听
		parentView.findViewById(R.id.firtsLl).setOnClickListener(this);
		parentView.findViewById(R.id.secondLl).setOnClickListener(this);
		parentView.findViewById(R.id.thirdLl).setOnClickListener(this);
	}
	
	
	/**
	 * Writes empty strings to three AppCfg keys and resets the MyApplication login fields.
	 * gotoWdzy later reads pref_key_token, so after logout it sends an empty token.
	 */
	public void   emptyUser(){																								
		AppCfg.getInstatce(parentView.getContext()).setValue("pref_key_token", "");
		AppCfg.getInstatce(parentView.getContext()).setValue("pref_key_login_name", "");
		AppCfg.getInstatce(parentView.getContext()).setValue("pref_key_login_pw", "");
		
		MyApplication.getInstance().USER_LOGIN_NAME="";
		MyApplication.getInstance().USER_NICK_NAME="";
		MyApplication.getInstance().IMLoginFalg=false;
		MyApplication.getInstance().LoginFalg=false;
		MyApplication.getInstance().loginResult = null;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id for the rows registered with this listener. btn_test, btn_test1
		// and btn_loginout have their own listeners, and any id not listed falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.user_container:
			startActivity(new Intent(getActivity(), GRXXActivity.class));
			break;
		// 我的住院
		case R.id.firtsLl:
			gotoWdzy();
			break;
		// 预约挂号
		case R.id.secondLl:
			startActivity(new Intent(getActivity(), YYHistory.class));
			break;
		case R.id.thirdLl:
			startActivity(new Intent(getActivity(), MyConcernActivity.class));
			break;
		//就诊历史
		case R.id.profile_history:
			startActivity(new Intent(getActivity(), JZLSActivity.class));
			break;
		//就诊人管理
		case R.id.profile_jzrgl:
			startActivity(new Intent(getActivity(), NewJZRGLActivity.class));
			break;
		//我的报告
		case R.id.profile_wdbg:
			startActivity(new Intent(getActivity(), BGWDBGActivity.class));
			break;
		//我要提建议
		case R.id.profile_wyts:
			startActivity(new Intent(getActivity(), SuggestionActivity.class));
			break;
		case R.id.profile_czzh:
			startActivity(new Intent(getActivity(), WjmiActivity.class));
			break;
		case R.id.profile_set:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入我的住院的链接
	 */
	private void gotoWdzy(){
		// The target URL is DEFAULT_IP plus a fixed path, with the stored token appended
		// unencoded. For example, token "abc" gives DEFAULT_IP + "/zyxx/jzrlb?token=abc", and an
		// empty token gives "...?token=".
		Intent mIntent = new Intent(parentView.getContext(), WebViewActivity.class);
		String token = (String) AppCfg.getInstatce(parentView.getContext()).getString("pref_key_token", "");	
		String mUrl = Contants.DEFAULT_IP + "/zyxx/jzrlb" + "?token=" + token;																					
		String title = "我的住院";				
		mIntent.putExtra("url", mUrl);
		mIntent.putExtra("title", title);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(mIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An AsyncTask instance can execute only once, so a new task is created each time. This
		// refreshes the profile whenever the fragment returns to the foreground.
		ProfileTask profileTask = new ProfileTask();
		profileTask.execute();
	}
	
	private class ProfileTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			try {
				profileService = new ProfileService();
				// Runs off the UI thread and writes the outer dataMp field directly. The handler
				// lets the service report status codes that handlerForRet turns into dialogs.
				dataMp = profileService.getUserInfo(handlerForRet);
			} catch (Exception e) {
				e.printStackTrace();
				dataMp = null;
			}
			// The return value is unused; the data travels through dataMp instead.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dataMp != null) {
				tv_user_nickname.setText(dataMp.get("xm"));
				// When mobile is not exactly 11 characters, userName is shown and stored as
				// USER_MOBILE instead. For example, mobile "" has length 0, so userName is used.
				if (dataMp.get("mobile").length() != 11) {
					tv_user_phone.setText("手机号:" + dataMp.get("userName"));
					MyApplication.getInstance().setUSER_MOBILE(
							dataMp.get("userName"));
				} else {
					tv_user_phone.setText("手机号:" + dataMp.get("mobile"));
					MyApplication.getInstance().setUSER_MOBILE(
							dataMp.get("mobile"));
				}
				// Saves the nickname to AppCfg under "nickName" alongside the on-screen value.
				AppCfg.getInstatce(parentView.getContext()).setValue("nickName",
						dataMp.get("xm"));	
				// An empty img loads nothing. A value starting with "http" is loaded as given. Any
				// other value is prefixed with SYSPARAMS_IMG_DOMAIN, so "/a.png" becomes
				// SYSPARAMS_IMG_DOMAIN + "/a.png".
				if(!dataMp.get("img").equals(""))
				{
					 if(dataMp.get("img").substring(0,4).equals("http"))
					{	
						NetImageCache.getInstance().setAsynImage(dataMp.get("img"), userPortrait);
					}else
					{
						NetImageCache.getInstance().setAsynImage(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN+dataMp.get("img"), userPortrait);
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	ProfileService profileService;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	protected Handler handlerForRet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1 shows the login-timeout dialog, whose button starts LoginActivity with request
			// code 1. A positive code shows msg.obj as the message text, 0 shows a fixed message,
			// and other negative codes are ignored.
			if (msg.what == -1) {
				DialogUtil.showAlertDialogWithBtnEvent(parentView.getContext(),
						"登录信息超时",
						"您暂未登录或者您的账号在其他设备登录,请重新登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent();
								intent.setClass(parentView.getContext(), LoginActivity.class);
								dialog.dismiss();
								startActivityForResult(intent, 1);
							}
						});
			} else if (msg.what > 0) {
				String tip = (String) msg.obj;
				DialogUtil.showAlertDialogWithBtnEvent(parentView.getContext(),
						"系统异常", tip, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
			} else if (msg.what == 0) {
				DialogUtil.showAlertDialogWithBtnEvent(parentView.getContext(),
						"系统异常", "系统异常请稍后再试", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
			}
		}
	};
}
