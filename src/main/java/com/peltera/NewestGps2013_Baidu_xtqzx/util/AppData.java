/*
 * Application object for the app. At startup it loads the server host from the "url" value in
 * MY_GPS_UserInfo and falls back to a default when that value is blank. Its getters read login and
 * device values from the "globalvariable" preferences on each call, and two setters store the
 * query time range there. Page size and refresh interval are fixed values. initJPush registers
 * push under an id alias, and onTerminate stops push again.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.HashSet;

/*****************************
 * 全局数据：读取 globalvariable 中保存的登录和设备信息
 *****************************/
public class AppData extends Application {

	/**
	 * Used whenever the saved server setting is missing or blank.
	 */
	private static final String DEFAULT_HOST = "127.0.0.1:8080"; // 默认服务器地址

	public BMapManager mBMapMan = null; // 百度地图管理器，地图界面首次使用时创建
	private String host;

	@Override
	public void onCreate() {
		super.onCreate();
		// The empty default makes setHost fall back to DEFAULT_HOST.
		setHost(getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("url", ""));
	}

	/**
	 * Opened on every call, so getters return what is stored at that moment.
	 */
	private SharedPreferences globalvariable() {
		return getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	public int getDeviceID() {
		// -1 means no device id is stored.
		return globalvariable().getInt("DeviceID", -1);
	}

	public String getTimeZone() {
		return globalvariable().getString("TimeZone", "时区获取失败");
	}

	public int getLoginType() {
		return globalvariable().getInt("LoginType", -1);
	}

	public String getDeviceName() {
		return globalvariable().getString("DeviceName", "设备名称");
	}

	public int getIsGT08() {
		return globalvariable().getInt("IsGT08", 0);
	}

	// 故障码每页条数
	public int getPageSize() {
		return 10;
	}

	// 定位刷新间隔(秒)
	public int getRefreshTime() {
		return 10;
	}

	public void setHost(String host) {
		// Trims the value; null or blank gives the default, e.g. " host:80 " becomes "host:80".
		this.host = host == null || host.trim().equals("") ? DEFAULT_HOST : host.trim();
	}

	public String getHost() {
		return host == null ? DEFAULT_HOST : host;
	}

	public void setStartTime(String startTime) {
		// commit writes synchronously before returning.
		globalvariable().edit().putString("StartTimeStr", startTime).commit();
	}

	public void setEndTime(String endTime) {
		globalvariable().edit().putString("EndTimeStr", endTime).commit();
	}

	// 开启推送，并以用户ID或设备ID为别名
	public void initJPush(int id) {
		JPushInterface.init(this);
		// Push may have been stopped earlier, e.g. by onTerminate, so it is resumed before the
		// alias is set.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		// The id becomes the alias, and an empty tag set is passed with it.
		JPushInterface.setAliasAndTags(this, String.valueOf(id), new HashSet<String>());
	}

	// 关闭推送
	@Override
	public void onTerminate() {
		super.onTerminate();
		JPushInterface.stopPush(this);
	}

	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * These callbacks only log the error codes.
		 */
		public void onGetNetworkState(int iError) {
			Log.v("MyGeneralListener", "onGetNetworkState " + iError);
		}

		public void onGetPermissionState(int iError) {
			Log.v("MyGeneralListener", "onGetPermissionState " + iError);
		}
	}
}
