// Stand-in for SwipeListView's BaseSwipeListViewListener: no-op listener meant to be subclassed.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

	public BaseSwipeListViewListener() {
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
