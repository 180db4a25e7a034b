// Stand-in for AChartEngine PointStyle: the point shapes the app names.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
