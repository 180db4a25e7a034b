/*
 * A vertical wheel picker that draws the current item bold in a middle row between two lines, with
 * neighbouring items above and below and an optional label to its right. The adapter supplies the
 * items. setCurrentItem is the single place that wraps or clamps an index, and every path that
 * changes the item goes through it: setting an adapter, dragging, and tapping. Touch handling
 * turns each full row height of vertical drag into one item step. A release that barely moved
 * counts as a tap, which steps once toward the side that was tapped.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：当前项显示在中间，上下拖动或点击上/下方的项切换当前项
 */
public class WheelView extends View {
	/**
	 * May be null; getItemsCount then reports zero items, and drawing and touch both stop early.
	 */
	private WheelAdapter adapter;
	private int visibleItems = 5;// 可见项数
	private boolean cyclic = false;// 是否循环
	private int currentItem = 0;// 当前项
	private String label;// 标签（年、月、日...）

	private Paint itemPaint;// 普通项
	private Paint currentPaint;// 当前项和标签
	private Paint linePaint;// 当前项上下的分隔线
	/**
	 * One row's height: the spacing between drawn rows, the unit of the measured height and width
	 * margin, and the drag distance for one step.
	 */
	private int itemHeight;// 每项高度

	private float lastY;// 上次触摸位置
	/**
	 * Drag distance not yet turned into item steps; positive means downward.
	 */
	private float dragged;// 未换项的拖动距离
	private boolean moved;// 是否拖动过（否则为点击）

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		// Row height is twice the text size, e.g. 18sp at density 2 gives 36px text and 72px rows.
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Applies the new item count to the kept index, e.g. item 10 with a new 5-item non-cyclic
		// adapter becomes 4.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/**
	 * 设置当前项：循环时超出范围的下标取模，否则限定在范围内
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			currentItem = 0;
			return;
		}
		if (cyclic) {
			// The double modulo also wraps negatives: -1 with 12 items gives ((-1 % 12) + 12) % 12
			// = 11.
			index = ((index % count) + count) % count;
		} else {
			// Clamps instead, e.g. -1 becomes 0 and 15 with 12 items becomes 11.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Redraws only on a real change.
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				textWidth = Math.max(textWidth, currentPaint.measureText(item));
			}
		}
		if (label != null) {
			// Label width is counted twice because the label sits right of the centred item, so
			// equal room is kept on both sides of the centre.
			textWidth += currentPaint.measureText(label) * 2;
		}
		// One row height is added as horizontal margin around the widest text.
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		// Room for exactly visibleItems rows, e.g. 5 × 72px = 360px plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 文字基线相对项中心的偏移
		float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		// One extra row beyond each edge, e.g. 5 visible gives half 3, so rows -3 to 3 are drawn
		// and the outer ones are clipped.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i is centred at centerY + i × itemHeight, and row 0 uses the bold current paint.
			canvas.drawText(text, centerX, centerY + i * itemHeight + baseline, i == 0 ? currentPaint : itemPaint);
		}
		// The two lines bound the middle row, half a row above and below the centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (label != null) {
			String current = adapter.getItem(currentItem);
			float textWidth = current == null ? 0 : currentPaint.measureText(current);
			// currentPaint is shared with item drawing, so its alignment is switched to left only
			// for the label and restored afterwards.
			currentPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts 4px past the right edge of the centred current text.
			canvas.drawText(label, centerX + textWidth / 2 + 4, centerY + baseline, currentPaint);
			currentPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty wheel pass touches on.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			moved = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: a 150px downward drag with 72px rows steps back twice and leaves 6px in
			// dragged.
			dragged += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动一项高度显示上一项，向上拖动显示下一项
			while (dragged >= itemHeight) {
				setCurrentItem(currentItem - 1);
				dragged -= itemHeight;
				moved = true;
			}
			while (dragged <= -itemHeight) {
				setCurrentItem(currentItem + 1);
				dragged += itemHeight;
				moved = true;
			}
			// More than a quarter row (72 / 4 = 18px by integer division) counts as a drag, so the
			// release is not taken as a tap.
			if (Math.abs(dragged) > itemHeight / 4) {
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// 点击中间项上方/下方
				float offset = event.getY() - getHeight() / 2f;
				if (offset < -itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (offset > itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
				// Called for taps only, so click listeners run.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel keeps whatever item the drag reached.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
