/*
 * Hosts one web page in a WebView under a title bar with back and home buttons, loading the "url"
 * extra of the starting intent. onCreate wires the title bar, calls init to set up the WebView,
 * its bridge client and two progress dialogs, then creates the handler and calls loadurl. The
 * handler has to exist before any page load starts, because the chrome client sends it messages.
 * Page scripts call back through the bridge handler in MyWebViewClient, which acts on a "method"
 * field: login reset, progress dialogs, opening another instance of this activity or back
 * navigation. The hardware back key, the title-bar back button and the "NativeBack" call all step
 * back through WebView history before finishing.
 */
package com.galdalor.ehealth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.galdalor.ehealth.webview.WebJSInterface;
import com.galdalor.ehealth.widget.WVJBWebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener,
		View.OnKeyListener {
	private TitleLayoutEx titleEx;
	private ImageView mImgLeft;
	/**
	 * Spinner shown while a page loads; message 0 on handler shows it and message 1 hides it.
	 */
	private ProgressDialog pd;
	private String url;
	private Handler handler;
	private WebView mWebView;
	private WVJBWebViewClient webViewClient;

	/**
	 * Second dialog, shown and hidden only by page scripts through the bridge, apart from the load
	 * spinner pd.
	 */
	private ProgressDialog mPd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		mImgLeft = (ImageView) titleEx.findViewById(R.id.img_left);
		mImgLeft.setImageResource(R.drawable.btn_main_back);
		mImgLeft.setOnClickListener(this);
		titleEx.setImageResource(titleEx.getRightImageView(),
				R.drawable.home);
		titleEx.setHome();
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry a "url" string extra; NewWindow supplies it when a page
		// opens a further window.
		url = (String) bundle.getString("url");

		init();

		// Message 0 shows the load spinner and message 1 hides it; this handler is created after
		// init but before loadurl, so it is set before the chrome client can report progress.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		loadurl(mWebView, url);

	}

	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		mWebView = (WebView) this.findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		setPageCacheCapacity(mWebView.getSettings());
		// 设置滚动条风格
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Exposes WebJSInterface to page scripts as a JavaScript object under the name it reports,
		// alongside the message bridge.
		WebJSInterface mWebJSInterface = new WebJSInterface(this);
		mWebView.addJavascriptInterface(mWebJSInterface, mWebJSInterface.getInterface());

		// MyWebViewClient both routes navigation and receives bridge messages from page scripts.
		webViewClient = new MyWebViewClient(mWebView);
		webViewClient.enableLogging();
		mWebView.setWebViewClient(webViewClient);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only completion hides the spinner; intermediate progress values leave it
				// showing.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleEx.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});

		mPd = new ProgressDialog(this);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back steps through WebView history first and finishes only when no history is left;
		// other keys get default handling, and that result is returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void ConfirmExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("退出");
		ad.setMessage("是否退出软件?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				finish();
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad.show();
	}

	/**
	 * The worker thread only sends message 0 to show the spinner and queues the load; the load
	 * itself then runs on the view's thread.
	 */
	public void loadurl(final WebView view, final String url) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				// a WebView is only to be called on the thread that made it
				view.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Title-bar back behaves like the hardware back key: history first, then finish.
		if (v == mImgLeft) {
			Log.e("mImgLeft", "1");
			if (mWebView.canGoBack()) {
				Log.e("mImgLeft", "2");
				mWebView.goBack();
			}else {
				Log.e("mImgLeft", "3");
				finish();
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			// Bridge data is turned into a string and parsed as a JSON object; optString reads
			// missing fields as empty strings, so a message without a known method matches no
			// branch. Example: {"method":"Progress","type":"showError","message":"Failed"} reaches
			// showError("Failed"), which puts that text on mPd and shows it.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					String sData = data.toString();
					Log.e("sData", sData);
					JSONObject obj = null;
					try {
						obj = new JSONObject(sData);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String method = obj.optString("method");
					String type = obj.optString("type");
					String message = obj.optString("message");
					String url = obj.optString("url");
					String title = obj.optString("title");
					String event1 = obj.optString("event1");
					String event2 = obj.optString("event2");

					if (method.equals("Login_timeout")) {// 超时重新登陆
						execLoginOut();
					} else if (method.equals("Progress")) {// 进度条处理
						mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						if (type.equals("show")) {// 显示进度条
							showProgress();
						} else if (type.equals("dismiss")) {// 隐藏进度条
							dismissProgress();
						} else if (type.equals("showSuccess")) {// 显示成功信息
							showSuccess(message);
						} else if (type.equals("dismissSuccess")) {// 取消成功信息
							dismissSuccess(message);
						} else if (type.equals("showError")) {// 显示错误信息
							showError(message);
						} else if (type.equals("dismissError")) {// 取消错误信息
							dismissError(message);
						}

					} else if (method.equals("NewWindow")) {// 打开新窗口
						NewWindow(url, title);
					} else if (method.equals("NativeBack")) {// 返回键
						NativeBack(type);
					} else if (method.equals("QRCodeReader")) {// 二维码
						QRCodeReader(event1, event2);
					}

				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again before addImageClickListner runs its javascript:
			// URL.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer with the number filled in, and http or https links are
			// loaded into this same WebView; the result of the superclass method is returned in
			// every case.
			if (url.startsWith("tel:")) {//拨号
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {// 重定向
				view.loadUrl(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/** 退出登陆 **/
	private void execLoginOut() {
		// Clears the stored token, login name and password along with the in-memory login state,
		// then opens MainTabActivity; this activity itself is not finished here.
		AppCfg.getInstatce(this).setValue("pref_key_token", "");
		AppCfg.getInstatce(this).setValue("pref_key_login_name", "");
		AppCfg.getInstatce(this).setValue("pref_key_login_pw", "");
		MyApplication.getInstance().USER_LOGIN_NAME = "";
		MyApplication.getInstance().USER_NICK_NAME = "";
		MyApplication.getInstance().IMLoginFalg = false;
		MyApplication.getInstance().LoginFalg = false;
		MyApplication.getInstance().loginResult = null;
		Intent intent = new Intent();
		intent.setClass(WebViewActivity.this, MainTabActivity.class);
		startActivity(intent);
	}

	/** 显示进度条 **/
	private void showProgress() {
		// An empty message gives a bare spinner.
		mPd.setMessage("");
		mPd.show();
	}

	/** 隐藏进度条 **/
	private void dismissProgress() {
		mPd.dismiss();
	}

	/** 显示成功信息 **/
	private void showSuccess(String message) {
		if (message != null) {
			mPd.setMessage(message);
		} else {
			mPd.setMessage("");
		}
		mPd.show();
	}

	/** 隐藏成功信息 **/
	private void dismissSuccess(String message) {
		// The dialog is dismissed first, then a non-null message is shown as a long toast.
		mPd.dismiss();
		if (message != null) {
			Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 显示错误信息 **/
	private void showError(String message) {
		if (message != null) {
			mPd.setMessage(message);
		} else {
			mPd.setMessage("");
		}
		mPd.show();
	}

	/** 隐藏错误信息 **/
	private void dismissError(String message) {
		mPd.dismiss();
		if (message != null) {
			Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 打开新窗口 **/
	private void NewWindow(String url, String title) {
		Intent mIntent = new Intent();
		// Starts another instance of this activity on top of this one; the new instance reads only
		// the "url" extra in onCreate, and its title comes from onReceivedTitle.
		mIntent = new Intent(WebViewActivity.this, WebViewActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", title);
		startActivity(mIntent);
	}

	/** 返回键事件 **/
	private void NativeBack(String type) {
		// "isRoot" finishes at once, even when history exists; any other type steps back through
		// history before finishing.
		if (type.equals("isRoot")) {
			finish();
		} else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	/** 二维码扫描 **/
	private void QRCodeReader(String event1, String event2) {
	}

	/** 设置Webview缓存 **/
	protected void setPageCacheCapacity(WebSettings webSettings) {
		// Looks up the classic settings class by reflection and calls its setPageCacheCapacity
		// with 5 on the given settings; when the class or the method is missing, the exception is
		// printed and the settings stay as they were.
		try {
			Class<?> c;
			c = Class.forName("android.webkit.WebSettingsClassic");
			Method tt = c.getMethod("setPageCacheCapacity",
					new Class[] { Integer.TYPE });
			tt.invoke(webSettings, Integer.valueOf(5));
		} catch (ClassNotFoundException cnfe) {
			System.out.println("No such class: " + cnfe);
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}
	}
	
	// 注入js函数监听
	@JavascriptInterface
	@SuppressLint("NewApi")
	private void addImageClickListner(WebView webView) {
		// The script visits every img element and gives it a click handler that passes its src to
		// openImage on window.imagelistner; only images present when the page finishes get a
		// handler.
		String imgJS = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()";
		webView.loadUrl(imgJS);
	}

}
