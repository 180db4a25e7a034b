// Stand-in for Baidu Map SDK 2.x MapController: sets the centre and zoom level kept by its MapView (no animation).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	// 缩放级别 3~19，超出时取边界值并返回 false
	public boolean setZoom(float zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	// 底图上的可点击标注（POI）没有重建，覆盖物的点击不受此开关影响
	public void enableClick(boolean enable) {
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
