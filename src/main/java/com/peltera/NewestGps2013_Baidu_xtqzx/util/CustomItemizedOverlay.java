/*
 * Baidu map layer of OverlayItem markers; it only hands the default marker and map view to
 * ItemizedOverlay and adds no behaviour of its own.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/*****************************
 * 地图覆盖物图层：车辆、报警点等标记
 *****************************/
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
