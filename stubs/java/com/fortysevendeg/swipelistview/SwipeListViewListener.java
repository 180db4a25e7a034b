// Stand-in for SwipeListView's SwipeListViewListener: the events SwipeListView reports.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onClickFrontView(int position);

	void onDismiss(int[] reverseSortedPositions);
}
