/*
 * Polls one device's location and broadcasts it as a Tracking action intent. init reads the device
 * id and time zone from the globalvariable shared preferences and fixes refreshTime at 10;
 * onCreate then submits a first fetch to a cached thread pool. The worker fetches and then posts
 * to a Handler on the creating thread. On state 0 the Handler stores the tracking model and runs
 * an AsyncTask whose onPostExecute broadcasts it together with the state; on any other state it
 * broadcasts the state alone. The first result also starts a one-second Timer.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingService extends Service {

	private Timer timer;
	private Intent timerIntent;

	private int refreshTime;
	private int deviceId;
	private SharedPreferences globalvariablesp;

	private GetLocationDAL getLoc;

	private GetAddressDAL getAddress;
	private TrackingModel trackingMod;
	private String Address;

	private int state;

	private String timeZone; // 时区
	/**
	 * Ensures the Timer is scheduled only once.
	 */
	private boolean isOpen = false;
	private String LanguageStr;

	// 线程池相关
	private ExecutorService executorService;
	private Handler getLocHandler;
	/**
	 * Tick counter: the onCreate call fetches at i=1, and with refreshTime 10 the ticks fetch at
	 * i=10, 20, 30.
	 */
	private int i = 0;

	private void sendGetLocBroadcast() {
		i++;
		if (i == 1) {
			executorService.submit(new GetLocThread());
		} else if (i % refreshTime == 0) {
			executorService.submit(new GetLocThread());
		}
	}

	class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");

				getLoc.getDeviceLocData(TrackingService.this, deviceId,
						timeZone, "Baidu");
				// Sent only when getDeviceLocData returns without throwing; if it throws, no
				// broadcast follows, and on the first pass the Timer never starts.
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
				Log.v("returnState", "state=" + getLoc.returnState());
				if (state == 0) {

					trackingMod = getLoc.returnTrackingModel();
					// doInBackground returns null at once, so onPostExecute then sends the
					// broadcast on the main thread.
					new AsyncGetTrackingAdress().execute(0);
				} else {
					Log.v("returnState", "state=" + getLoc.returnState());
					timerIntent.putExtra("state", state);
					timerIntent
							.setAction("com.peltera.NewestGps2015_Baidu_czze.service.action.Tracking");
					sendBroadcast(timerIntent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (!isOpen) {
				isOpen = true;
				try {
					timer.schedule(new TimerTask() {
						public void run() {
							sendGetLocBroadcast();
						}
					}, 1000, 1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		init();
		sendGetLocBroadcast();
	}

	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("TrackingMod", trackingMod);
			mbundle.putString("Address", Address);
			// timerIntent is reused across passes, so extras from earlier broadcasts remain unless
			// they are replaced.
			timerIntent.putExtras(mbundle);
			timerIntent.putExtra("state", state);
			timerIntent
					.setAction("com.peltera.NewestGps2015_Baidu_czze.service.action.Tracking");
			sendBroadcast(timerIntent);

			super.onPostExecute(result);
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void init() {
		timer = new Timer();
		timerIntent = new Intent();
		getLocHandler = new getLocHandler();

		// A cached pool, unlike a one-thread pool, starts a new thread if a fetch is still running
		// when the next one is submitted.
		executorService = Executors.newCachedThreadPool();
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// If a key is missing, the device id falls back to -1 and the time zone falls back to a
		// fixed text.
		deviceId = globalvariablesp.getInt("DeviceID", -1);
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		refreshTime = 10;

		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();

		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if (LanguageStr.equals("en"))
			LanguageStr = "en-US";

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
		executorService.shutdownNow();
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
