// Stand-in for AChartEngine XYMultipleSeriesRenderer: chart settings kept as plain fields, plus one renderer per series.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {

	private static final long serialVersionUID = 1L;

	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * The text sizes start at 0 here, while AChartEngine's renderer gives them non-zero defaults.
	 */
	public float labelsTextSize;
	public float axisTitleTextSize;
	public float chartTitleTextSize;
	/**
	 * Unset axis bounds read 0 here. AChartEngine keeps a "not set" value and then takes the
	 * bounds from the data.
	 */
	public double yAxisMin;
	public double yAxisMax;
	public double xAxisMin;
	public double xAxisMax;
	public boolean showGrid;
	public int xLabels;
	public int yLabels;
	public int axesColor;
	public int labelsColor;
	public int marginsColor;
	public String chartTitle = "";
	public String xTitle = "";
	public String yTitle = "";
	public double barSpacing;
	public boolean fitLegend;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}
}
