// Stand-in for Baidu Location SDK BDLocation: one position fix (degrees, accuracy radius in metres, direction in degrees).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;

	BDLocation(double latitude, double longitude, float radius, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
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

	// 方向（拼写同原 SDK）
	public float getDerect() {
		return direction;
	}

	@Override
	public String toString() {
		return "BDLocation[latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius + ", direction=" + direction + "]";
	}
}
