/*
 * Receives JPush broadcasts and logs the extras for each action type. For an opened notification
 * whose extra payload ResolveData reports as type 1, it stores the parsed ID in the
 * "globalvariable" preferences: as UserID when LoginType is 0, otherwise as DeviceID. It then
 * opens WarmActivity with the push extras, backBtn 1 and a Type of 0 or 1, and reports the open
 * back to JPush.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private ResolveData resolveData;
	private SharedPreferences globalvariablesp;// 全局变量
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new parser and a new preferences handle are obtained on every broadcast; nothing is
		// carried over between calls.
		resolveData = new ResolveData();
		globalvariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG,"接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG,"接收UnRegistration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			Log.i(TAG, "自定义消息标题: " + bundle.getString(JPushInterface.EXTRA_TITLE));
			Log.i(TAG, "自定义消息内容: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.i(TAG, "自定义消息自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i(TAG, "自定义消息内容类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			Log.i(TAG, "自定义消息富媒体通消息推送下载后的文件路径和文件名: " + bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			Log.i(TAG, "通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i(TAG, "通知自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i(TAG, "通知通知栏的Notification ID: " + bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_ID));
			Log.i(TAG, "通知内容类型: " + bundle
					.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			Log.i(TAG, "通知富媒体通知推送下载的HTML的文件路径: " + bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
			Log.i(TAG, "通知富媒体通知推送下载的图片资源的文件名: " + bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//此处为点击消息后的动作
			Log.i("JPush", "用户点击打开了通知");
            //打开自定义的Activity
            
            Log.i("JPush", "OPENED通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			Log.i("JPush", "OPENED通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i("JPush", "OPENED通知自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i("JPush", "OPENED通知通知栏的Notification ID: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ID));
			Log.i("Test", "接收内容=" + bundle.getString(JPushInterface.EXTRA_EXTRA));
			// Only message type 1 leads to any action; opened notifications of other types are
			// just logged.
			if (resolveData.returnMessageType(bundle.getString(JPushInterface.EXTRA_EXTRA)) == 1) {
				// LoginType defaults to 0 when it is missing, so the user branch is taken.
				if (globalvariablesp.getInt("LoginType", 0) == 0)//普通用户	
				{
					globalvariablesp.edit().putInt("UserID", resolveData.returnUserID(bundle.getString(JPushInterface.EXTRA_EXTRA))).commit();
					Intent warmIntent = new Intent(context, WarmActivity.class);
					warmIntent.putExtra("backBtn", 1);
					warmIntent.putExtra("Type", 0);
					// Copies every push extra into the intent, so WarmActivity gets the same
					// title, alert and extra fields.
					warmIntent.putExtras(bundle);
					// A receiver's Context is not an Activity, so starting an activity from here
					// needs FLAG_ACTIVITY_NEW_TASK.
					warmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(warmIntent);
					
				} else {
					// The same returnUserID value is stored, but under DeviceID for device logins.
					globalvariablesp.edit().putInt("DeviceID", resolveData.returnUserID(bundle.getString(JPushInterface.EXTRA_EXTRA))).commit();
					Intent warmIntent = new Intent(context, WarmActivity.class);
					warmIntent.putExtra("backBtn", 1);
					warmIntent.putExtra("Type", 1);
					warmIntent.putExtras(bundle);
					warmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(warmIntent);
				}

	            // Reports the open using the push message ID; this runs only in the type-1 branch.
	            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
				
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.i(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else {
			Log.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Builds one "key, value" line per extra. The notification ID is read with getInt and every
	 * other key with getString.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
