// Stand-in for Baidu Map SDK 2.x Symbol: the style of a Graphic (colour, line width, and for surfaces the fill status).
package com.baidu.mapapi.map;

public class Symbol {

	private Color color;
	private int lineWidth;
	private int surfaceStatus;

	public Symbol() {
	}

	public void setLineSymbol(Color color, int width) {
		this.color = color;
		this.lineWidth = width;
		this.surfaceStatus = 0;
	}

	// status: 1 填充，0 只画边
	public void setSurface(Color color, int status, int lineWidth) {
		this.color = color;
		this.surfaceStatus = status;
		this.lineWidth = lineWidth;
	}

	public Color getColor() {
		return color;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getSurfaceStatus() {
		return surfaceStatus;
	}

	// RGBA 颜色，各分量 0~255
	public class Color {

		public int red;
		public int green;
		public int blue;
		public int alpha;

		public Color() {
		}
	}
}
