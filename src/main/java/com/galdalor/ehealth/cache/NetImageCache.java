/*
 * Loads network images into views through a shared SD-card image cache, and also offers a
 * synchronous get that returns a Bitmap. The static block wires IMAGE_SD_CACHE to a listener that
 * decodes the cached file, downsampled by getImageScale, and sets it on the view; initSdImageCache
 * then gives that cache its context and folder. setAsynImage starts a LoadingThread whose
 * onPostExecute, on the UI thread, passes the URL and view to IMAGE_SD_CACHE, which reports
 * results through that listener. get looks in the inherited soft-reference map, then in a local
 * copy, then downloads through loadImageFromUrl.
 */
package com.galdalor.ehealth.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.ImageUtil;
import com.galdalor.ehealth.util.SDCardUtil;
import com.galdalor.ehealth.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片缓存类
 */
public class NetImageCache extends BaseCache<Bitmap> {

	/**
	 * Used both as the tag handed to initData and as the log tag in onGetFailed.
	 */
	public static final String TAG_CACHE = "ehealth_image_sd_cache";
	/**
	 * One cache shared by every instance and every LoadingThread; it is configured in the static
	 * block below and completed by initSdImageCache.
	 */
	public static ImageSDCardCache IMAGE_SD_CACHE = new ImageSDCardCache();
	/**
	 * Bounds used by getImageScale; both are assigned in the static block, to 480 and 960.
	 */
	private static int IMAGE_MAX_WIDTH ;
	private static int IMAGE_MAX_HEIGHT;
	/**
	 * Resolves to an "ehealth/ImageSDCardCache" folder under external storage, computed once when
	 * the class loads.
	 */
	public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ehealth" + File.separator + "ImageSDCardCache";

    static {
    	// Every image loaded through IMAGE_SD_CACHE reaches its view through this listener, so
    	// changes here affect all callers of setAsynImage.
    	ImageSDCardCache.OnImageSDCallbackListener imageCallBack = new ImageSDCardCache.OnImageSDCallbackListener() {
            
            public void onPreGet(String imageUrl, View view) {
            }
            
            /**
             * 设置获取的图片
             */
            public void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache) {
                // A non-ImageView view, such as the LinearLayout from setAsynImage, gets the image
                // as its background. A null view skips both branches.
                if (view != null && !(view instanceof ImageView)) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = getImageScale(imagePath);
                    Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
                    if (bm != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bm));
                    }
                    return;
                }
                if (view != null) {
                    ImageView imageView = (ImageView)view;
                    if (imageView.getTag() != null) {
                        String urlTag = (String)imageView.getTag();
                        // A tag is set only when it matches the URL, so a view that was reused for
                        // another URL drops this stale result. A tag that is present must be a
                        // String, or the cast above fails.
                        if (urlTag.trim().equals(imageUrl)) {
                            // load图片
	                        BitmapFactory.Options option = new BitmapFactory.Options();
	                        // 图片大小缩放
	                        option.inSampleSize = getImageScale(imagePath);
	                        Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
	                        if (bm != null) {
	                            // 设置图片
	                            imageView.setImageBitmap(bm);
	                            // The two-second fade-in runs only for images that were not
	                            // already in the cache.
	                            if (!isInCache) {
	                            	imageView.startAnimation(getInAlphaAnimation(2000));
	                            }
	                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	                        }
                        }
                    } else {
                    	// load图片
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        // 图片大小缩放
                        option.inSampleSize = getImageScale(imagePath);
                        // An untagged ImageView always takes the image, whichever request finished
                        // last.
                        Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
                        if (bm != null) {
                            // 设置图片
                            imageView.setImageBitmap(bm);
                            if (!isInCache) {
                            	imageView.startAnimation(getInAlphaAnimation(2000));
                            }
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }
            }
            
            // A cache miss only sets the scale type; the image arrives later through onGetSuccess.
            public void onGetNotInCache(String imageUrl, View view) {
                // 缓存中不存在，设置图片缩放方式
                if (view != null && view instanceof ImageView) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
            
            // Logs the failure type and the cause's message; the view is left as it was.
            public void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason) {
                // 获取失败，打日志
                Log.e(TAG_CACHE,
                        new StringBuilder(128).append("get image ").append(imageUrl).append(" error, failed type is: ")
                                .append(failedReason.getFailedType()).append(", failed reason is: ")
                                .append(failedReason.getCause().getMessage()).toString());
            }
        };
        // Full cache drops the least recently used files first, file names come from the image
        // URL, reads time out after 10000 ms, and requests wait in a queue.
        IMAGE_SD_CACHE.setOnImageSDCallbackListener(imageCallBack);
        IMAGE_SD_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<>());
        IMAGE_SD_CACHE.setFileNameRule(new FileNameRuleImageUrl());
        IMAGE_SD_CACHE.setHttpReadTimeOut(10000);
        IMAGE_SD_CACHE.setOpenWaitingQueue(true);
        IMAGE_SD_CACHE.setValidTime(-1);
        IMAGE_MAX_WIDTH = 480;
        IMAGE_MAX_HEIGHT = 960;
    }
    
    /**
     * Must receive a Context; it passes TAG_CACHE and sets DEFAULT_CACHE_FOLDER as the storage
     * folder of the shared cache.
     */
    public static void initSdImageCache(Context mContext) {        
    	IMAGE_SD_CACHE.initData(mContext, TAG_CACHE);
        IMAGE_SD_CACHE.setContext(mContext);
        IMAGE_SD_CACHE.setCacheFolder(DEFAULT_CACHE_FOLDER);
    }
    

    private static NetImageCache instance;

    /**
     * Creates the instance on the first call, with size 20 passed to BaseCache, and returns that
     * same instance on every later call.
     */
    public static NetImageCache getInstance() {
        if (instance == null) {
            instance = new NetImageCache(20);
        }
        return instance;
    }

    public NetImageCache(int cacheSize) {
        super(cacheSize);
    }

    /**
     * 获取图片
     */
    public Bitmap get(String url) {
        // A map hit returns the softly referenced bitmap, which is null if it was reclaimed. On a
        // miss, with the temp-cache flag set and an SD card present, the file named by the URL's
        // last segment is read first.
        SoftReference<Bitmap> d = map.get(url);
        if (d == null) {
        	if(Contants.IS_USE_CACHE_TEMP && SDCardUtil.isSDCardExist()){
				Bitmap image = ImageUtil.getOriginalBitmap(StringUtil.getUrlLastColumn(url));
				if(image!=null)
					d = new SoftReference<Bitmap>(image);
			}else{
				// Without the flag or card, the download is wrapped directly and is not put into
				// map.
				d = new SoftReference<Bitmap>(loadImageFromUrl(url));
			}
        	// d is still null only when the local file was missing; the download is then stored in
        	// map under url.
        	if(d == null){
        		d = new SoftReference<Bitmap>(loadImageFromUrl(url));
        		map.put(url, d);
        	}
        }
        // The result is null when the download failed or the bitmap was reclaimed.
        return d.get();
    }
    
    /**
     * 加载网络图片
     */
    public void setAsynImage(String url,ImageView v){
    	// A null view is ignored and no task is started.
    	if(v!=null){
    		new LoadingThread(url,v).execute();
    	}
    }
    
    /**
     * 加载网络图片，地址前加上图片域名
     */
    public void setAsynImage(String url,ImageView v,int imgId){
    	if(v!=null){
    		// The relative url is prefixed with the image domain from MyApplication; imgId does
    		// not change the result.
    		url = MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN + url;
    		new LoadingThread(url,v).execute();
    	}
    }
    
    /**
     * 加载网络图片设置给LinearLayout
     */
    public void setAsynImage(String url,LinearLayout v){
    	if(v!=null){
    		// A null or blank url shows the no_pic drawable as the background and does not start
    		// loading.
    		if(StringUtil.isNotNullBlank(url))
    			new LoadingThread(url,v).execute();
    		else
    			v.setBackgroundResource(R.drawable.no_pic);
    	}
    }

    
    /**
     * 加载网络图片
     */
    public static Bitmap loadImageFromUrl(String paraUrl)
    {
        // Blocking download; it must run off the UI thread. It returns the decoded bitmap, or null
        // after every attempt fails.
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        int run = 0;
        // A null or empty URL skips the loop and returns null.
        if (paraUrl != null && !"".equals(paraUrl))
        {
            do
            {
                try
                {
                    // run goes 1, 2, 3 and the loop checks run <= 2, so at most three attempts are
                    // made; a decoded bitmap ends the loop early.
                    run++;
                    try
                    {
                        URL url = new URL(paraUrl);
                        con = (HttpURLConnection) url.openConnection();
                        con.setConnectTimeout(5 * 1000);
                        con.setReadTimeout(10 * 1000);
                        con.connect();
                        InputStream is = con.getInputStream();
                        byte[] bts = ImageUtil.readStream(is);
                        // The raw bytes are saved before decoding, so the file is written even
                        // when decoding then fails.
                        if(null != is && Contants.IS_USE_CACHE_TEMP && SDCardUtil.isSDCardExist()){
                        	ImageUtil.storeInSD(bts, StringUtil.getUrlLastColumn(paraUrl));
                        }
                        bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
                        if (bitmap != null)
                        {
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("NetImageCache-loadImageFromUrl", "e",e);
                        // continue jumps to the while check, so a failed attempt still counts
                        // toward the three.
                        continue;
                    }
                }
                finally
                {
                    if (con != null)
                    {
                        // Runs after each attempt, including one that breaks or throws.
                        con.disconnect();
                    }
                }
            }
            while (run <= 2);
        }
        return bitmap;
    }
    
    /**
     * Finds a power-of-two sample size. For 1200x1600: scale 1 gives 1200 >= 480, scale 2 gives
     * 600 >= 480, scale 4 gives 300 and 400, both below their bounds, so 4 is returned. Zero or
     * negative bounds leave it at 1.
     */
    private static int getImageScale(String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Reads only the width and height and allocates no pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        int scale = 1;
        while ((option.outWidth / scale >= IMAGE_MAX_WIDTH) || (option.outHeight / scale >= IMAGE_MAX_HEIGHT)) {
            scale *= 2;
        }
        return scale;
    }
    
    /**
     * Fades the view from transparent to opaque over the given milliseconds.
     */
    public static AlphaAnimation getInAlphaAnimation(long duration) {
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAlphaAnimation.setDuration(duration);
        return inAlphaAnimation;
    }
    
    /**
     * Does no work in the background; it exists only to reach onPostExecute, where the shared
     * cache's get is called with this task's url and view.
     */
    private class LoadingThread extends AsyncTask<String, String, String> {

    	private Bitmap b;
		private boolean isSet;
		private String url;
		private View v;
		
		public LoadingThread(String url,View v){
			this.url = url;
			this.v = v;
		}
		
    	
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {			
			// The result is unused; onPostExecute ignores it.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called on the UI thread; the image arrives through the static listener.
			IMAGE_SD_CACHE.get(url, v);
		}
    }
}
