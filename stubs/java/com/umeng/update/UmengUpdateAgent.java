// Stand-in for Umeng update UmengUpdateAgent: keeps its settings and listener; a check always answers 1 (no newer version) on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static final int STATUS_NO = 1; // UpdateStatus.No

	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sListener;

	private UmengUpdateAgent() {
	}

	public static synchronized void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static synchronized void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	// 异步检查更新：没有更新版本，结果交给监听器（无监听器时不显示任何东西）
	public static void update(Context context) {
		final UmengUpdateListener listener;
		synchronized (UmengUpdateAgent.class) {
			listener = sListener;
			Log.i(TAG, "update onlyWifi=" + sUpdateOnlyWifi + " autoPopup=" + sUpdateAutoPopup + ": no newer version");
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO, null);
			}
		});
	}

	// 没有更新信息可显示
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "showUpdateDialog " + response);
	}
}
