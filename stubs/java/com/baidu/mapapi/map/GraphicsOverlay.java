// Stand-in for Baidu Map SDK 2.x GraphicsOverlay: a layer that keeps the Graphics added to it, in order.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class GraphicsOverlay extends Overlay {

	private final ArrayList<Graphic> graphics = new ArrayList<Graphic>();
	private long nextId = 1;

	public GraphicsOverlay(MapView mapView) {
	}

	// 添加一个图形，返回它的编号
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return nextId++;
	}

	public void removeAll() {
		graphics.clear();
	}

	public ArrayList<Graphic> getAllGraphics() {
		return new ArrayList<Graphic>(graphics);
	}
}
