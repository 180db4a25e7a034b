// Stand-in for Baidu Map SDK 2.x ItemizedOverlay: a layer of OverlayItems kept in insertion order; a map tap that lands
// on an item's marker calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(items);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	// 点中第 index 项
	protected boolean onTap(int index) {
		return false;
	}

	// 地图上的点击：找出点中的项（后加的在上层）并交给 onTap(int)
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		Point at = new Point();
		Rect r = new Rect();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			if (marker == null || item.getPoint() == null)
				continue;
			markerBounds(marker, r);
			mapView.getProjection().toPixels(item.getPoint(), at);
			r.offset(at.x, at.y);
			if (r.contains(tap.x, tap.y))	// 右边、底边不算在内：点击处新加的项不算点中
				return onTap(i);
		}
		return false;
	}

	// 图标相对于所在点的范围：设过 bounds 的照用，否则底边中点对准该点
	private static void markerBounds(Drawable marker, Rect out) {
		if (!marker.getBounds().isEmpty()) {
			out.set(marker.getBounds());
			return;
		}
		int w = Math.max(marker.getIntrinsicWidth(), 0);
		int h = Math.max(marker.getIntrinsicHeight(), 0);
		out.set(-w / 2, -h, w - w / 2, 0);
	}
}
