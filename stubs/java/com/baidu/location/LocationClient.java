// Stand-in for the Baidu location SDK's LocationClient: the device's position as set by setTestPosition
// (no fix until then); each requestLocation on a started client delivers one result on the main thread.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static double[] position;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	// 测试或启动时设置设备位置（百度经纬度）
	public static synchronized void setTestPosition(double latitude, double longitude) {
		position = new double[] { latitude, longitude };
	}

	// 恢复为无定位
	public static synchronized void clearTestPosition() {
		position = null;
	}

	// 选项不影响本地定位结果
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation loc = current();
				// 复制一份，回调中可以stop()
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		});
		return 0;
	}

	private static synchronized BDLocation current() {
		if (position == null) {
			return new BDLocation();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		return new BDLocation(position[0], position[1], time);
	}
}
