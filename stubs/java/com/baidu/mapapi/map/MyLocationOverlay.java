// Stand-in for Baidu Map SDK 2.x MyLocationOverlay: a layer that keeps the "my position" LocationData.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public boolean isCompassEnable() {
		return compass;
	}
}
