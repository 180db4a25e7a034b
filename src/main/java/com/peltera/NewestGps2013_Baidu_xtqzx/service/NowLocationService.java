/*
 * Polls one device's current location and reverse-geocoded address and broadcasts them as a
 * NowLocation action intent. onCreate reads the refresh time, time zone and device id from the
 * application object, then submits a first fetch to a one-thread executor. The worker fetches and
 * then posts to a Handler, which broadcasts the state, the tracking model and the address. After
 * the first result the Handler starts a one-second Timer, and every refreshTime ticks it submits a
 * new fetch. The worker and the Handler share getLoc, getAddress and trackingMod.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NowLocationService extends Service {

	private AppData appData;
	
	private Timer timer;
	private Intent timerIntent;
	/**
	 * Counted in one-second timer ticks; it must be nonzero because it is used as a modulus.
	 */
	private int refreshTime;
	private int deviceId;
	
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	
	private TrackingModel trackingMod;
	private String Address;
	private int state;
	private String timeZone;	//时区 
	/**
	 * Set once the Handler has started the Timer, so later results schedule no further ticks.
	 */
	private boolean isOpen=false;
	private String LanguageStr;
	
	//线程池相关（一次只取一个位置，免得几个线程同时写取数对象）
	private static int THREADPOOL_SIZE = 1;
	private ExecutorService executorService;
	private Handler getLocHandler;
	/**
	 * Counts calls to sendGetLocBroadcast; the first call comes from onCreate and later ones from
	 * timer ticks.
	 */
	private int i = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		init();
		sendGetLocBroadcast();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void init() {
		timer = new Timer();
		timerIntent = new Intent();
		// Created on the thread running onCreate, so handleMessage runs on that thread's Looper,
		// not on the worker.
		getLocHandler = new getLocHandler();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		
		appData = (AppData)getApplicationContext(); 
		refreshTime = appData.getRefreshTime();		
		timeZone = appData.getTimeZone();		
		deviceId = appData.getDeviceID();
	
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		
		// Maps zh to zh-CN and en to en-US; any other code, such as fr, passes through unchanged.
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if(LanguageStr.equals("en"))
			LanguageStr = "en-US";

	}

	private void sendGetLocBroadcast() 
	{
		i++;
		if (i == 1) {
			executorService.submit(new GetLocThread());
		}
		else if (i % refreshTime == 0) {
			executorService.submit(new GetLocThread());
		}
	}

	class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");

				getLoc.getDeviceLocData(NowLocationService.this,deviceId,
						timeZone,"Baidu");
				if (getLoc.returnState() == 0) {
					trackingMod = getLoc.returnTrackingModel();
					getAddress.getAddressData(NowLocationService.this,trackingMod.latitude, trackingMod.longitude,LanguageStr);
				}
				// Posted on both success and failure, so the Handler broadcasts and, on the first
				// pass, starts the Timer; if an exception is thrown earlier, both steps are
				// skipped.
				getLocHandler.sendEmptyMessage(0);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class getLocHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try {

				state = getLoc.returnState();

				if (state == 0) {
					trackingMod = getLoc.returnTrackingModel();
					
					Log.i("trackingMod", "deviceUtcDate:"+trackingMod.deviceUtcDate
							+"     latitude:"+trackingMod.latitude
							+"     longitude:"+trackingMod.longitude
							+"     speed:"+trackingMod.speed
							+"     course:"+trackingMod.course
							+"     isStop:"+trackingMod.isStop
							+"     icon:"+trackingMod.icon
							+"     distance:"+trackingMod.distance);
					
					Log.i("LanguageStr",LanguageStr);
					
					Address = getAddress.returnAddress();
					
					Log.i("Address", Address);
					
					Bundle mbundle = new Bundle();  
					mbundle.putSerializable("TrackingMod",trackingMod);  
					mbundle.putString("Address", Address);  
					
					// timerIntent is reused on every pass, so extras from an earlier pass stay on
					// it unless they are overwritten.
					timerIntent.putExtras(mbundle);
					
					
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2015_Baidu_czze.service.action.NowLocation");
					sendBroadcast(timerIntent);
				} else {
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2015_Baidu_czze.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if(!isOpen){					
				isOpen = true;
				try
				{
					timer.schedule(new TimerTask() 
					{
						public void run() 
						{
							sendGetLocBroadcast();
						} 
					}, 1000, 1000);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancelling the Timer stops further ticks, and shutdownNow interrupts any fetch that is
		// running.
		executorService.shutdownNow();
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
