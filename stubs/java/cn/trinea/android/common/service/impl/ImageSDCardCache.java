// Stand-in for trinea android-common's ImageSDCardCache: downloads each image URL over HttpURLConnection on a
// worker thread into the cache folder and reports to the listener on the main thread; the index is kept in memory.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.entity.FailedReason.FailedType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSDCardCache {

	/** 缓存文件数上限 */
	private static final int MAX_SIZE = 200;

	public interface OnImageSDCallbackListener {
		void onPreGet(String imageUrl, View view);

		void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

		void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);

		void onGetNotInCache(String imageUrl, View view);
	}

	private OnImageSDCallbackListener listener;
	private RemoveTypeLastUsedTimeFirst<String> removeType = new RemoveTypeLastUsedTimeFirst<>();
	private FileNameRuleImageUrl fileNameRule = new FileNameRuleImageUrl();
	private int httpReadTimeOut = -1;
	private boolean openWaitingQueue;
	private long validTime = -1;
	private Context context;
	private String cacheFolder;
	// 内存中的索引: 文件路径 -> 最后使用时间
	private final Map<String, Long> lastUsedTimes = new HashMap<>();
	// 正在下载的地址 -> 等待的视图
	private final Map<String, List<View>> waiting = new HashMap<>();

	public void setOnImageSDCallbackListener(OnImageSDCallbackListener listener) {
		this.listener = listener;
	}

	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<String> removeType) {
		this.removeType = removeType;
	}

	public void setFileNameRule(FileNameRuleImageUrl fileNameRule) {
		this.fileNameRule = fileNameRule;
	}

	public void setHttpReadTimeOut(int httpReadTimeOut) {
		this.httpReadTimeOut = httpReadTimeOut;
	}

	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		this.openWaitingQueue = openWaitingQueue;
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	/** 索引只保存在内存中, 没有需要恢复的数据 */
	public void initData(Context context, String tag) {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	/**
	 * 获取图片: 缓存中有效时立即回调并返回true, 否则后台下载, 完成后在主线程回调
	 */
	public boolean get(final String imageUrl, View view) {
		if (listener != null) {
			listener.onPreGet(imageUrl, view);
		}
		File folder = cacheFolder != null ? new File(cacheFolder) : new File(context.getCacheDir(), "ImageSDCardCache");
		final File file = new File(folder, fileNameRule.getFileName(imageUrl));
		synchronized (this) {
			if (file.exists() && (validTime < 0 || System.currentTimeMillis() - file.lastModified() <= validTime)) {
				lastUsedTimes.put(file.getPath(), System.currentTimeMillis());
				if (listener != null) {
					listener.onGetSuccess(imageUrl, file.getPath(), view, true);
				}
				return true;
			}
			if (listener != null) {
				listener.onGetNotInCache(imageUrl, view);
			}
			List<View> views = waiting.get(imageUrl);
			if (views != null) {
				// 同一地址只下载一次, 打开等待队列时其它视图也会收到回调
				if (openWaitingQueue) {
					views.add(view);
				}
				return false;
			}
			views = new ArrayList<>();
			views.add(view);
			waiting.put(imageUrl, views);
		}
		// Starts one daemon thread per download, whereas the trinea library runs its downloads on
		// a thread pool.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				FailedReason reason = null;
				try {
					download(imageUrl, file);
				} catch (IOException e) {
					reason = new FailedReason(FailedType.ERROR_IO, e.getMessage() != null ? e : new IOException(e.toString(), e));
				} catch (Exception e) {
					reason = new FailedReason(FailedType.ERROR_UNKNOWN, new Exception(e.toString(), e));
				}
				final FailedReason downloadFailed = reason;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						FailedReason failedReason = downloadFailed;
						if (failedReason == null) {
							// 在主线程只读取尺寸, 确认是图片
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(file.getPath(), opt);
							if (opt.outWidth <= 0) {
								file.delete();
								failedReason = new FailedReason(FailedType.ERROR_IO, new IOException("not an image: " + imageUrl));
							}
						}
						List<View> views;
						synchronized (ImageSDCardCache.this) {
							views = waiting.remove(imageUrl);
						}
						for (View v : views) {
							if (listener == null) {
								break;
							}
							if (failedReason == null) {
								listener.onGetSuccess(imageUrl, file.getPath(), v, false);
							} else {
								listener.onGetFailed(imageUrl, file.getPath(), v, failedReason);
							}
						}
					}
				});
			}
		}, "ImageSDCardCache");
		t.setDaemon(true);
		t.start();
		return false;
	}

	private void download(String imageUrl, File file) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
		try {
			if (httpReadTimeOut > 0) {
				con.setReadTimeout(httpReadTimeOut);
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " for " + imageUrl);
			}
			file.getParentFile().mkdirs();
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot write " + file);
			}
		} finally {
			con.disconnect();
		}
		synchronized (this) {
			lastUsedTimes.put(file.getPath(), System.currentTimeMillis());
			// 超出上限时按规则删除
			while (lastUsedTimes.size() > MAX_SIZE) {
				String old = removeType.pick(lastUsedTimes);
				lastUsedTimes.remove(old);
				new File(old).delete();
			}
		}
	}
}
