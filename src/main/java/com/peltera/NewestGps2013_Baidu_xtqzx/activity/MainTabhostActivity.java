/*
 * Main screen after login. It builds four tabs (device status, map, warnings, more), each backed
 * by its own activity, and starts on the first one. On creation it starts the Umeng update check
 * and, unless push is switched off in the globalvariable preferences, registers push with the
 * device or user ID that LoginActivity stored there. The stored LoginType both selects that ID and
 * is passed to the warning tab. Back moves the app to the home screen instead of finishing.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.umeng.update.UmengUpdateAgent;

public class MainTabhostActivity extends TabActivity {

	private TabHost tabHost;
	private Intent intent;
	private Resources res;
	private SharedPreferences globalvariablesp;
	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		
		//友盟自动升级 设置
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With the Wi-Fi-only option turned off above, the update check may also run over mobile
		// data.
		UmengUpdateAgent.update(this);
		
		// The cast requires the manifest's application class to be AppData; any other class throws
		// ClassCastException here.
		appData = (AppData) getApplicationContext();
		globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		// Push is skipped only when the setting is exactly "0". A missing key defaults to "1", so
		// push is on by default.
		if (!"0".equals(globalvariablesp.getString("informationpusBtn", "1"))) {
			// LoginType 1 picks DeviceID; any other value, including the -1 default, picks UserID.
			// A missing ID is passed as 0.
			appData.initJPush(globalvariablesp.getInt(globalvariablesp.getInt("LoginType", -1) == 1 ? "DeviceID" : "UserID", 0));
		}
		intent = new Intent(this, WarmActivity.class);
		// Tells the warning tab whether the session is a user (0) or device (1) login. It defaults
		// to 0 when the value is absent.
		intent.putExtra("Type", globalvariablesp.getInt("LoginType", 0));
		tabHost = getTabHost();
		res = getResources();
		
		View tab0 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView tabImg0 = (ImageView) tab0.findViewById(R.id.tabImage);
		tabImg0.setImageResource(R.drawable.devicelist_tab);
		TextView tabDownText0 = (TextView) tab0.findViewById(R.id.tabDownTxt);
		tabDownText0.setText(R.string.app_home);
		TabHost.TabSpec spec0 = tabHost.newTabSpec("home").setIndicator(tab0)
				.setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(spec0);

		View tab1 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView tabImg1 = (ImageView) tab1.findViewById(R.id.tabImage);
		tabImg1.setImageResource(R.drawable.carsmonitor_tab);
		TextView tabDownText1 = (TextView) tab1.findViewById(R.id.tabDownTxt);
		tabDownText1.setText(R.string.app_map);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("map").setIndicator(tab1)
				.setContent(new Intent(this, MapLocationActivity.class));
		tabHost.addTab(spec1);

		View tab2 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView tabImg2 = (ImageView) tab2.findViewById(R.id.tabImage);
		tabImg2.setImageResource(R.drawable.warn_tab);
		TextView tabDownText2 = (TextView) tab2.findViewById(R.id.tabDownTxt);
		tabDownText2.setText(R.string.app_warning);
		// Uses the intent built above so the warning tab receives the Type extra.
		TabHost.TabSpec spec2 = tabHost.newTabSpec("warm").setIndicator(tab2)
				.setContent(intent);
		tabHost.addTab(spec2);

		View tab3 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView tabImg3 = (ImageView) tab3.findViewById(R.id.tabImage);
		tabImg3.setImageResource(R.drawable.more_tab);
		TextView tabDownText3 = (TextView) tab3.findViewById(R.id.tabDownTxt);
		tabDownText3.setText(R.string.app_more);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("more").setIndicator(tab3)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec3);
		
		tabHost.setCurrentTab(0);
	}

	/**
	 * Confirm finishes this activity together with its hosted tabs. Cancel only closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) res.getText(R.string.app_suretoexit));
		builder.setTitle((String) res.getText(R.string.app_prompt));
		builder.setPositiveButton((String) res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainTabhostActivity.this.finish();
					}
				});
		builder.setNegativeButton((String) res.getText(R.string.app_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * On Back key-down this opens the launcher home screen in a new task and consumes the event,
	 * so this activity and its tabs stay alive in the background. The Back key-up and other keys
	 * use the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);

				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

}
