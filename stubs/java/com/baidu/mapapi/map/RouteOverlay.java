// Stand-in for Baidu Map SDK 2.x RouteOverlay: a layer that keeps the MKRoute it shows.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	/**
	 * Both arguments are ignored; Baidu's RouteOverlay draws on mapView.
	 */
	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}
}
