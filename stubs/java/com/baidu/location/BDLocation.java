// Stand-in for the Baidu location SDK's BDLocation: one location result (61 GPS fix, 62 no fix).
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;

	private int locType = TypeCriteriaException;
	private String time;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private String addrStr;

	BDLocation() {
	}

	BDLocation(double latitude, double longitude, String time) {
		this.locType = TypeGpsLocation;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.radius = 30f;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Always null in this stub; the Baidu SDK fills in the address when the client asks for one.
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
