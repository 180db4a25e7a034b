// Stand-in for AChartEngine XYSeriesRenderer: the look of one series, kept as plain fields.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The colour starts at 0 (transparent) here, while AChartEngine's series renderer starts blue.
	 */
	public int color;
	public boolean fillBelowLine;
	public boolean fillPoints;
	public PointStyle pointStyle;
	public float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public void setFillBelowLine(boolean fill) {
		fillBelowLine = fill;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
