/*
 * Object exposed to page JavaScript under the name returned by getInterface. Its annotated
 * openImage method starts ShowBigImage with the tapped image's address in the remotepath extra.
 */
package com.galdalor.ehealth.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.easemob.chatui.activity.ShowBigImage;

/**
 * 给网页JS调用的对象: 点网页中的图片时打开大图
 */
public class WebJSInterface {

	private Context context;

	public WebJSInterface(Context context) {
		this.context = context;
	}

	// 网页中的名字, 见WebViewActivity.addImageClickListner
	public String getInterface() {
		return "imagelistner";
	}

	@JavascriptInterface
	public void openImage(String src) {
		Intent intent = new Intent(context, ShowBigImage.class);
		intent.putExtra("remotepath", src);
		// Started from the stored context, which must be able to launch activities without a
		// new-task flag.
		context.startActivity(intent);
	}
}
