/*
 * Builds a three-tab screen in which every tab hosts HomeActivity, and the tabs differ only in the
 * StatusType extra they pass and in their label. A RefreshReceiver is registered in onCreate and
 * unregistered in onDestroy. On a refresh-title broadcast it rewrites the three tab labels with
 * the counts carried in that broadcast's extras. The title bar's left button opens SearchActivity,
 * and the right button sends a broadcast with the RefresHome action.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2015_Baidu_czze.R;

public class DeviceStatusTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private ImageView searchBtn ;
	private ImageView refreshBtn ;
	private TextView  deviceListTittleTxt;
	/**
	 * The class is inner rather than static, so onReceive can write the activity's counters and
	 * tab TextViews directly.
	 */
	public class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh-title action changes the labels. Any other action is ignored.
			if (intent.getAction().equals("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle")) {
				// Bundle.getInt returns 0 for a missing key, so an absent count shows as 0.
				all=intent.getExtras().getInt("all");
				online=intent.getExtras().getInt("online");
				outline=intent.getExtras().getInt("outline");
				// Each label is the resource text, a space and the count. For example, all=12
				// gives the all-label text followed by " 12". Delivery runs on the main thread, so
				// the TextViews assigned later in onCreate already exist when this runs.
				allText.setText((String)res.getText(R.string.app_all)+" "+all);
				onlineText.setText((String)res.getText(R.string.app_online)+" "+online);
				outlineText.setText((String)res.getText(R.string.app_offline)+" "+outline);
				Log.i("DeviceStatusTabhostActivityRefreshReceiver", "all="+all+"  online="+online+"  outline"+outline);
			}
		}
		
	}
	private RefreshReceiver refreshReceiver; 
	/**
	 * These hold the counts from the most recent broadcast. They feed only the labels and the log
	 * line.
	 */
	private int all,online, outline; 
	private TextView allText ;
	private TextView onlineText ;
	private TextView outlineText ;
	private Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);
		//注册广播接收者
		refreshReceiver = new RefreshReceiver();
    	IntentFilter filter=new IntentFilter();
		filter.addAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle"); 
    	registerReceiver(refreshReceiver, filter); 
		 
		tabHost = getTabHost();  
		res=getResources();
		
		//生成三个intent
		Intent allInetnt=new Intent(this,HomeActivity.class);
		Intent onLineInetnt=new Intent(this,HomeActivity.class);
		Intent offLineInetnt=new Intent(this,HomeActivity.class);
		
		// All three tabs start the same HomeActivity class. StatusType is 0 for the all tab, 1 for
		// online and 2 for offline.
		allInetnt.putExtra("StatusType", 0);
		onLineInetnt.putExtra("StatusType",1 );
		offLineInetnt.putExtra("StatusType", 2);
		
		//生成活动tabspec
		View tab=View.inflate(this, R.layout.statustabhost_tab, null);
		allText=(TextView) tab.findViewById(R.id.statustabText);
		allText.setText(R.string.app_all);
		TabHost.TabSpec spec = tabHost.newTabSpec("all").setIndicator(tab).setContent(allInetnt);
		tabHost.addTab(spec);
		tab=View.inflate(this, R.layout.statustabhost_tab_online, null);
		onlineText=(TextView) tab.findViewById(R.id.statustabText);
		onlineText.setText(R.string.app_online);
		spec = tabHost.newTabSpec("online").setIndicator(tab).setContent(onLineInetnt);
		tabHost.addTab(spec);		
		tab=View.inflate(this, R.layout.statustabhost_tab, null);
		outlineText=(TextView) tab.findViewById(R.id.statustabText);
		outlineText.setText(R.string.app_offline);
		spec = tabHost.newTabSpec("offline").setIndicator(tab).setContent(offLineInetnt);
		tabHost.addTab(spec);
		//设置当前的tabspec
		tabHost.setCurrentTab(0);
		
        // These views come from the activity's own layout, not from a tab, so they are looked up
        // on the activity.
        searchBtn=(ImageView) findViewById(R.id.main_title_button_left);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setImageResource(R.drawable.title_search);
        refreshBtn = (ImageView)findViewById(R.id.main_title_button_right);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setImageResource(R.drawable.title_refresh);
        
        deviceListTittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
        deviceListTittleTxt.setVisibility(View.VISIBLE);
        deviceListTittleTxt.setText(R.string.app_devicelistTittle);
        
        searchBtn.setOnClickListener(new View.OnClickListener(){
	 					@Override
	 					public void onClick(View v) {
	 						Intent intent = new Intent(DeviceStatusTabhostActivity.this,SearchActivity.class);
	 						startActivity(intent);						
	 					}	
         });
        
        refreshBtn.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 Intent refreshIntent = new Intent();
				 refreshIntent.setAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
				 sendBroadcast(refreshIntent);
			 }
		 });
        
	}

	/**
	 * This unregistering pairs with the registration in onCreate. Without it, the receiver and the
	 * views it references would outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		//注销广播接收者
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
