// Stand-in for Baidu Map SDK 2.x Geometry: the shape of a Graphic, either a polyline or a circle (radius in metres).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {

	private GeoPoint[] points;
	private GeoPoint center;
	private int radius;

	public Geometry() {
	}

	public void setPolyLine(GeoPoint[] points) {
		this.points = points.clone();
		this.center = null;
		this.radius = 0;
	}

	public void setCircle(GeoPoint center, int radius) {
		this.center = center;
		this.radius = radius;
		this.points = null;
	}

	// 折线的点；圆时为 null
	public GeoPoint[] getPoints() {
		return points == null ? null : points.clone();
	}

	// 圆心；折线时为 null
	public GeoPoint getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
