/*
 * Runs a Timer that waits one second and then broadcasts a DeviceHistory action intent at a fixed
 * rate, and cancels it when the service is destroyed. onBind returns null, so the service can only
 * be started and stopped, not bound.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service{
	
	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.i("TimerService", "In");
		
		init();
		
		try
		{
			// init sets speedGrade to 1, so the period is 1 × 250 = 250 ms; speedGrade must stay
			// positive, because schedule throws for a period of zero or less, and that exception
			// is only caught and printed.
			timer.schedule(new TimerTask() 
			{ 
				@Override
				public void run() 
				{
					sendGetHistoryBroadcast();
				} 
			}, 1000, speedGrade*250);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}
	
	private void init()
	{
		timer = new Timer();
		timerIntent = new Intent();
		
		AppData appData = (AppData)getApplicationContext(); 
		speedGrade = 1;
		
	}
	
	private void sendGetHistoryBroadcast()
	{
		timerIntent.setAction("com.peltera.NewestGps2015_Baidu_czze.service.action.DeviceHistory");
		sendBroadcast(timerIntent);
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null)
		{
			 timer.cancel();
			 timer=null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
