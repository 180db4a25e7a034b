// Stand-in for 47deg SwipeListView: a plain ListView with no swipe gestures; it keeps its swipe settings,
// hands item taps to the listener as onClickFrontView, and dismiss(position) reports onDismiss({position}).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private SwipeListViewListener swipeListViewListener;
	private int swipeMode;
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean swipeOpenOnLongPress = true;

	public SwipeListView(Context context) {
		super(context);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (swipeListViewListener != null) {
					swipeListViewListener.onClickFrontView(position - getHeaderViewsCount());
				}
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		swipeListViewListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	// 没有滑动手势，行项不会被打开，所以没有要关闭的
	public void closeAnimate(int position) {
	}

	// 删除行项：直接通知监听器
	public void dismiss(int position) {
		// AChartEngine-free note aside, the 47deg list calls onDismiss only after its dismiss
		// animation ends; this stub calls it at once, before dismiss returns, and removes or
		// animates nothing itself.
		if (swipeListViewListener != null) {
			swipeListViewListener.onDismiss(new int[] { position });
		}
	}
}
