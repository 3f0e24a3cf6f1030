package com.galdalor.ehealth.widget;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与app之间的JS桥: 页面加载完注入WebViewJavascriptBridge, 页面的消息以wvjbscheme://地址发来,
 * 内容为JSON {data, callbackId}, 交给构造时给的handler; handler的回复执行页面的JS送回
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJBWebViewClient";
	private static final String SCHEME = "wvjbscheme://";
	// 页面一侧的桥
	private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var cbs={},hs={},id=0,q=[];"
			+ "function post(m,cb){if(cb){m.callbackId='js_'+(++id);cbs[m.callbackId]=cb;}"
			+ "q.push(m);if(q.length==1)setTimeout(function(){var s=q;q=[];"
			+ "location.href='" + SCHEME + "'+encodeURIComponent(JSON.stringify(s));},0);}"
			+ "window.WebViewJavascriptBridge={"
			+ "send:function(d,cb){post({data:d},cb);},"
			+ "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
			+ "registerHandler:function(n,h){hs[n]=h;},"
			+ "_handleMessageFromJava:function(m){"
			+ "if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData);return;}"
			+ "var h=hs[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};"
			+ "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback jsCallback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	private WebView webView;
	private WVJBHandler messageHandler;
	/**
	 * Off by default. enableLogging turns on debug output of each sent and received message.
	 */
	private boolean logging = false;

	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
	}

	public void enableLogging() {
		logging = true;
	}

	private void dispatchMessage(JSONObject message) {
		log("SEND", message);
		// The JSONObject's text is a valid JavaScript object literal, so it is inserted directly
		// as the argument.
		final String js = "javascript:WebViewJavascriptBridge._handleMessageFromJava(" + message + ");";
		// Posted to the WebView because loadUrl has to run on its thread, while the handler may
		// reply from any thread.
		webView.post(new Runnable() {
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	// 页面发来的消息, 有callbackId时handler的回复送回页面
	private void receiveMessage(String json) {
		try {
			final JSONObject message = new JSONObject(json);
			log("RCVD", message);
			// app没有注册按名字调用的handler
			if (message.has("handlerName")) {
				Log.e(TAG, "no handler for message " + json);
				return;
			}
			WVJBResponseCallback jsCallback = null;
			// Without a callbackId the handler receives a null callback and has to check for it
			// before replying.
			if (message.has("callbackId")) {
				final String callbackId = message.getString("callbackId");
				jsCallback = new WVJBResponseCallback() {
					public void callback(Object data) {
						try {
							JSONObject response = new JSONObject();
							response.put("responseId", callbackId);
							response.put("responseData", data);
							dispatchMessage(response);
						} catch (JSONException e) {
							Log.e(TAG, "bad response " + data, e);
						}
					}
				};
			}
			// opt gives null when the message has no data key.
			messageHandler.request(message.opt("data"), jsCallback);
		} catch (JSONException e) {
			Log.e(TAG, "bad message " + json, e);
		}
	}

	private void log(String action, Object json) {
		if (logging) {
			Log.d(TAG, action + ": " + json);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after every finished load. The script's own early return keeps a second run on the
		// same page from redefining the bridge.
		view.loadUrl(BRIDGE_JS);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(SCHEME)) {
			// Undoes the script's encodeURIComponent.
			String json = Uri.decode(url.substring(SCHEME.length()));
			// The injected script always sends an array of queued messages, and a single object is
			// accepted as well.
			if (json.startsWith("[")) {
				try {
					JSONArray messages = new JSONArray(json);
					for (int i = 0; i < messages.length(); i++) {
						// getString on an object element returns its JSON text, which
						// receiveMessage then parses again.
						receiveMessage(messages.getString(i));
					}
				} catch (JSONException e) {
					Log.e(TAG, "bad message " + json, e);
				}
			} else {
				receiveMessage(json);
			}
			// Returning true stops the WebView from trying to navigate to the bridge address.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
