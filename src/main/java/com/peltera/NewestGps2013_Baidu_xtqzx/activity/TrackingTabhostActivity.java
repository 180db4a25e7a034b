/*
 * Builds a three-tab screen for tracking, device history and warnings, with each tab hosting its
 * own activity through an Intent. Each tab indicator is inflated from the same tab layout and
 * given its own icon and label before its spec is added. The first tab is selected at the end.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

public class TrackingTabhostActivity extends TabActivity {

	private Resources res;
	private Context context;
	private AppData appData;
	private int isGT08 = 0;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.trackingtabhost);
		tabHost = getTabHost();
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();
		isGT08 = appData.getIsGT08();

		View tab0 = View.inflate(getApplicationContext(), R.layout.maintabhost_tab, null);
		ImageView typeImageView0 = (ImageView) tab0.findViewById(R.id.tabImage);
		typeImageView0.setImageResource(R.drawable.tracking_tab);
		TextView typeTextView0 = (TextView) tab0.findViewById(R.id.tabDownTxt);
		typeTextView0.setText(R.string.app_tracking);

		// The tag passed to newTabSpec is how the TabHost identifies each tab. Tab order follows
		// the addTab calls, so index 0 is tracking.
		TabSpec ts0 = tabHost.newTabSpec("Tracking").setIndicator(tab0).setContent(new Intent(this, TrackingActivity.class));
		tabHost.addTab(ts0);

		View tab1 = View.inflate(getApplicationContext(), R.layout.maintabhost_tab, null);
		ImageView typeImageView1 = (ImageView) tab1.findViewById(R.id.tabImage);
		typeImageView1.setImageResource(R.drawable.history_tab);
		TextView typeTextView1 = (TextView) tab1.findViewById(R.id.tabDownTxt);
		typeTextView1.setText(R.string.app_deviceshistory);

		TabSpec ts1 = tabHost.newTabSpec("Devicehistory").setIndicator(tab1).setContent(new Intent(this, DeviceHistoryTimePickerActivity.class));
		tabHost.addTab(ts1);

		View tab5 = View.inflate(context, R.layout.maintabhost_tab, null);
		ImageView typeImageView5 = (ImageView) tab5.findViewById(R.id.tabImage);
		typeImageView5.setImageResource(R.drawable.warn_tab);
		TextView typeTextView5 = (TextView) tab5.findViewById(R.id.tabDownTxt);
		typeTextView5.setText(R.string.app_warning);

		Intent mIntent = new Intent(this, WarmActivity.class);
		// WarmActivity receives an int extra "Type" of 1, while the other two tabs start their
		// activities with no extras.
		mIntent.putExtra("Type", 1);
		TabSpec ts5 = tabHost.newTabSpec("warm").setIndicator(tab5).setContent(mIntent);
		tabHost.addTab(ts5);

		// Selects the tracking tab, the first one added.
		tabHost.setCurrentTab(0);
	}

}
