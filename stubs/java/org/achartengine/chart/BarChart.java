// Stand-in for AChartEngine BarChart: only its Type enum is used.
package org.achartengine.chart;

public class BarChart {

	private BarChart() {
	}

	public enum Type {
		DEFAULT
	}
}
