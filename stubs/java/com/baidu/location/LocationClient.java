// Stand-in for Baidu Location SDK LocationClient: reports to its listeners, on the main thread, the position Android's
// LocationManager last knew (GPS if the option opens it, else network). With a scanSpan (>= 1000 ms): on start(), then every
// scanSpan ms until stop(). Without one: a single first fix, as the real SDK gives it: not before FIRST_FIX_MS after start(),
// and only once a position is known (the LocationManager is asked each second while started). No position, no report.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final int FIRST_FIX_MS = 1500; // 首次定位所需时间

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = lastKnownLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
			else if (started && location == null)
				handler.postDelayed(this, 1000); // 单次定位：等到有位置为止
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		if (option.scanSpan >= 1000)
			handler.post(report);
		else
			handler.postDelayed(report, FIRST_FIX_MS);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return null;
		Location location = null;
		if (option.openGps)
			location = lastKnown(manager, LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		if (location == null)
			return null;
		return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getBearing());
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null; // 没有定位权限
		} catch (IllegalArgumentException e) {
			return null; // 没有这个定位源
		}
	}
}
