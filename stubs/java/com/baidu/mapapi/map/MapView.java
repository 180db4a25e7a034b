// Stand-in for Baidu Map SDK 2.x MapView: a plain ViewGroup that keeps its overlays, centre and zoom, lays out child views
// at their GeoPoints (Web Mercator, 256 px world at level 0) and hands taps to its ItemizedOverlays; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;
	private static final double MAX_LATITUDE = 85.05112878;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private GeoPoint center = new GeoPoint(39915000, 116404000); // 默认北京
	private float zoomLevel = 12;
	private boolean satellite;
	private float downX, downY;
	private boolean tapping;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	// 地图上的图层，顺序即绘制顺序
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	// 不绘制缩放按钮：界面自己的放大、缩小按钮调用 MapController.setZoom
	public void setBuiltInZoomControls(boolean on) {
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	// 当前视野的纬度跨度（微度）
	public int getLatitudeSpan() {
		GeoPoint top = projection.fromPixels(0, 0);
		GeoPoint bottom = projection.fromPixels(0, getHeight());
		return Math.abs(top.getLatitudeE6() - bottom.getLatitudeE6());
	}

	// 当前视野的经度跨度（微度）
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * 360.0 / worldSize() * 1E6);
	}

	public Projection getProjection() {
		return projection;
	}

	// 没有渲染线程，暂停和恢复无事可做
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("baidu_map_center_lat", center.getLatitudeE6());
		state.putInt("baidu_map_center_lng", center.getLongitudeE6());
		state.putFloat("baidu_map_zoom", zoomLevel);
		state.putBoolean("baidu_map_satellite", satellite);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null || !state.containsKey("baidu_map_zoom"))
			return;
		setMapCenter(new GeoPoint(state.getInt("baidu_map_center_lat"), state.getInt("baidu_map_center_lng")));
		setZoomLevel(state.getFloat("baidu_map_zoom"));
		setSatellite(state.getBoolean("baidu_map_satellite"));
	}

	void setMapCenter(GeoPoint point) {
		if (point == null)
			return;
		center = point;
		requestLayout();
		invalidate();
	}

	boolean setZoomLevel(float level) {
		boolean inRange = level >= MIN_ZOOM && level <= MAX_ZOOM;
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return inRange;
	}

	private double worldSize() {
		return 256 * Math.pow(2, zoomLevel);
	}

	private static double mercatorX(double lng, double world) {
		return (lng + 180) / 360 * world;
	}

	private static double mercatorY(double lat, double world) {
		double rad = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)));
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * world;
	}

	// 视图中心对应地图中心
	private class MercatorProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			double world = worldSize();
			double x = mercatorX(in.getLongitudeE6() / 1E6, world) - mercatorX(center.getLongitudeE6() / 1E6, world);
			double y = mercatorY(in.getLatitudeE6() / 1E6, world) - mercatorY(center.getLatitudeE6() / 1E6, world);
			if (out == null)
				out = new Point();
			out.set((int) Math.round(x + getWidth() / 2.0), (int) Math.round(y + getHeight() / 2.0));
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize();
			double mx = mercatorX(center.getLongitudeE6() / 1E6, world) + x - getWidth() / 2.0;
			double my = mercatorY(center.getLatitudeE6() / 1E6, world) + y - getHeight() / 2.0;
			double lng = mx / world * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		// Here a drag only cancels the tap and never moves the centre; the Baidu MapView pans the
		// map when it is dragged.
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
				tapping = false;
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping)
				dispatchTap((int) event.getX(), (int) event.getY());
			tapping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		}
		return true;
	}

	// 点击交给各个 ItemizedOverlay，上层先处理，处理了(返回 true)就停止
	private void dispatchTap(int x, int y) {
		GeoPoint p = projection.fromPixels(x, y);
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			Overlay overlay = copy.get(i);
			if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(p, this))
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	// 子视图放在它的 point 处（加上 x、y 偏移，按 align 对齐）；没有 point 的放在左上角
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point anchor = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				anchor.set(0, 0);
				if (lp.point != null)
					projection.toPixels(lp.point, anchor);
				left = anchor.x + lp.x;
				top = anchor.y + lp.y;
				int horizontal = lp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL)
					left -= w / 2;
				else if (horizontal == Gravity.RIGHT)
					left -= w;
				int vertical = lp.align & Gravity.VERTICAL_GRAVITY_MASK;
				if (vertical == Gravity.CENTER_VERTICAL)
					top -= h / 2;
				else if (vertical == Gravity.BOTTOM)
					top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	// 随地图定位的子视图的布局参数
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 81

		public GeoPoint point;
		public int x;
		public int y;
		private final int align;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.align = alignment;
		}
	}
}
