// Stand-in for Umeng update UmengUpdateAgent: Umeng's update server is not rebuilt. It knows no newer version unless a test gives it one (setNewestVersion); a check compares the installed versionCode with it and answers on the main looper.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static final int STATUS_YES = 0; // UpdateStatus.Yes
	private static final int STATUS_NO = 1; // UpdateStatus.No

	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sListener;
	private static int sNewestVersionCode = 0; // 服务器上的最新版本，默认没有
	private static String sNewestVersionName;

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

	// 只有测试自己调用：服务器上发布的最新版本
	public static synchronized void setNewestVersion(int versionCode, String versionName) {
		sNewestVersionCode = versionCode;
		sNewestVersionName = versionName;
	}

	// 异步检查更新：最新版本比已安装的新时状态 0，否则 1；有监听器时交给它，否则自动弹出更新对话框
	public static void update(final Context context) {
		final UmengUpdateListener listener;
		final boolean autoPopup;
		final UpdateResponse response;
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		synchronized (UmengUpdateAgent.class) {
			listener = sListener;
			autoPopup = sUpdateAutoPopup;
			response = sNewestVersionCode > installed ? new UpdateResponse(sNewestVersionName) : null;
			// sUpdateOnlyWifi is only logged here. Umeng's agent skips the check when Wi-Fi is off
			// and onlyWifi is set, reporting status 2 to a listener; this stub checks on any
			// network.
			Log.i(TAG, "update onlyWifi=" + sUpdateOnlyWifi + " installed=" + installed + " newest=" + sNewestVersionCode);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(response != null ? STATUS_YES : STATUS_NO, response);
				} else if (autoPopup && response != null) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	// 简单的更新对话框：标题和新版本号
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.version).show();
	}
}
