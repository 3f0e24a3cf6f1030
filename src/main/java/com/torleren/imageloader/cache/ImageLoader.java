/*
 * Forwards each DisplayImage call to the shared NetImageCache instance, which loads the URL into
 * the ImageView.
 */
package com.torleren.imageloader.cache;

import android.content.Context;
import android.widget.ImageView;

import com.galdalor.ehealth.cache.NetImageCache;

/**
 * 图片加载：交给NetImageCache异步加载（内存和SD卡缓存）
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * isLoadOnlyFromCache不区分，NetImageCache总是先查缓存再下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		NetImageCache.getInstance().setAsynImage(url, imageView);
	}
}
