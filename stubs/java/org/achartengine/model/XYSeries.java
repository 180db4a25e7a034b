// Stand-in for AChartEngine XYSeries: a titled list of x/y points.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Points are appended in call order here, while AChartEngine's series keeps its points sorted
	 * by x.
	 */
	public synchronized void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public synchronized void clear() {
		mX.clear();
		mY.clear();
	}

	public synchronized int getItemCount() {
		return mX.size();
	}

	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}
}
