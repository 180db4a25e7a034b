// Stand-in for Baidu Map SDK 2.x Graphic: a Geometry drawn with a Symbol.
package com.baidu.mapapi.map;

public class Graphic {

	private final Geometry geometry;
	private final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}
}
