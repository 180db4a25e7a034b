/*
 * A map overlay item that also carries a bitmap, set once in the constructor and read through
 * getBitmap, alongside its point, title and snippet.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/*****************************
 * 带车辆图标位图的覆盖物项
 *****************************/
public class MyOverlayItem extends OverlayItem {

	private Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
