// Stand-in for Baidu Map SDK 2.x MKSearch: there is no route server; a driving search answers on the main thread with
// one plan holding one straight route from the start node's point to the end node's point (great-circle length in metres).
// As Baidu's routes cover China only, a point outside it (e.g. 0,0 for a device never located) gives no result.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private static final int ERROR_RESULT_NOT_FOUND = 100; // 未找到结果

	private static final double EARTH_RADIUS = 6371000; // 米

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	// 驾车路线搜索，结果稍后经 onGetDrivingRouteResult 返回；未 init 时返回 -1
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// startCity and endCity are never read; only each node's pt counts, so a node given by
		// name alone gets no result, unlike Baidu's search.
		final MKSearchListener l = listener;
		if (l == null)
			return -1;
		final MKDrivingRouteResult result;
		if (start == null || end == null || !served(start.pt) || !served(end.pt)) {
			result = null;
		} else {
			MKPlanNode from = new MKPlanNode();
			from.pt = start.pt;
			MKPlanNode to = new MKPlanNode();
			to.pt = end.pt;
			MKRoute route = new MKRoute(from.pt, to.pt, (int) Math.round(distance(from.pt, to.pt)));
			result = new MKDrivingRouteResult(from, to, new MKRoutePlan(route));
		}
		handler.post(new Runnable() {
			public void run() {
				l.onGetDrivingRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	// 点在路线服务范围（中国）内
	static boolean served(GeoPoint p) {
		return p != null && p.getLatitudeE6() >= 3800000 && p.getLatitudeE6() <= 53600000
				&& p.getLongitudeE6() >= 73400000 && p.getLongitudeE6() <= 135100000;
	}

	// 两点间的大圆距离（haversine），米
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
