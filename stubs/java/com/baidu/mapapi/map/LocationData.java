// Stand-in for Baidu Map SDK 2.x LocationData: the "my position" data shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy; // 定位精度，米
	public float direction; // 方向，度

	public LocationData() {
	}
}
