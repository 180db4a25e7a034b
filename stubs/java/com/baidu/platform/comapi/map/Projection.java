// Stand-in for Baidu Map SDK 2.x Projection: converts between screen pixels of the map view and GeoPoints.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
