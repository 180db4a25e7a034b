/*
 * Reports whether an active network is connected. When none is, it shows a dialog offering to open
 * the wireless settings and returns false at once, without waiting for the user.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.peltera.NewestGps2015_Baidu_czze.R;

/*****************************
 * 检查网络连接，无网络时提示用户打开网络
 *****************************/
public class Check {

	public static boolean isConnecting(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.warming_please_Open_Network)
				.setMessage(R.string.warming_network_Connection_Err)
				.setPositiveButton(R.string.warming_setting_Network, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Settings are opened with the context that was passed in, which also
						// hosts the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.app_cancel, null)
				.show();
		// Returns before the user answers the dialog.
		return false;
	}
}
