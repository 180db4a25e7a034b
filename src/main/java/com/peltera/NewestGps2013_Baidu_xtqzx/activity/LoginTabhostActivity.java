/*
 * Hosts two LoginActivity instances as tabs, one started with LoginType 0 (account) and one with
 * LoginType 1 (number/IMEI). It opens on the tab matching the loginType that LoginActivity last
 * saved in MY_GPS_UserInfo. Pressing Back shows a confirmation dialog instead of closing the
 * screen at once.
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

import com.peltera.NewestGps2015_Baidu_czze.R;

public class LoginTabhostActivity extends TabActivity {
	private SharedPreferences sp;
	private TabHost tabHost;
	private Resources res;
	/**
	 * Must match the name LoginActivity writes loginType to, or the remembered tab would always be
	 * the first.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logintabhost);
		tabHost = getTabHost();
		res = getResources();
		// Both tabs launch the same activity class; only the LoginType extra differs, and
		// LoginActivity reads it with getIntExtra.
		Intent accountInetnt = new Intent(this, LoginActivity.class);
		Intent numberIMEIInetnt = new Intent(this, LoginActivity.class);
		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);

		View tab0 = View.inflate(this, R.layout.logintabhost_tab, null);
		ImageView tabImg0 = (ImageView) tab0.findViewById(R.id.tabImage);
		tabImg0.setImageResource(R.drawable.login_user_tab);
		TextView tabText0 = (TextView) tab0.findViewById(R.id.tabDownTxt);
		tabText0.setText(R.string.loginByAccount);
		TabHost.TabSpec spec0 = tabHost
				.newTabSpec("LoginByAccountId")
				.setIndicator(tab0).setContent(accountInetnt);
		tabHost.addTab(spec0);

		View tab1 = View.inflate(this, R.layout.logintabhost_tab, null);
		ImageView tabImg1 = (ImageView) tab1.findViewById(R.id.tabImage);
		tabImg1.setImageResource(R.drawable.login_phone_tab);
		TextView tabText1 = (TextView) tab1.findViewById(R.id.tabDownTxt);
		tabText1.setText(R.string.loginByNumberIMEI);
		TabHost.TabSpec spec1 = tabHost
				.newTabSpec("LoginByNumberIMEI")
				.setIndicator(tab1)
				.setContent(numberIMEIInetnt);
		tabHost.addTab(spec1);

		sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key defaults to 0 (the account tab). Any non-zero value selects the second
		// tab.
		int loginType = sp.getInt("loginType", 0);
		if (loginType == 0) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}

	}

	/**
	 * Confirm finishes this tab host, which closes both embedded logins with it. Cancel only
	 * dismisses the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) res.getText(R.string.app_suretoexit));
		builder.setTitle((String) res.getText(R.string.app_prompt));
		builder.setPositiveButton((String) res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoginTabhostActivity.this.finish();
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
	 * Only the key-down of Back is intercepted, to show the exit dialog. The key-up and all other
	 * keys reach the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				dialog();

				result = false;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

}
