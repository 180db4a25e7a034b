/*
 * Creates a circular geofence for one device through the "SendGeofence" web service method and
 * maps the reply to a message. sendGeoFence copies its arguments into fields and calls
 * SendGeoFence, which builds the request from those fields and returns the raw reply into result.
 * returnStateStr reads that reply, so it only works after sendGeoFence on the same object.
 * Latitude and longitude travel as the strings given; the radius travels as an int.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

/**
 * @function 电子围栏
 */
public class SendGeoFenceDAL {
	private Context contextCon; // 公共上下文对象
	private int deviceIDInt; // 当前设备号
	private String latStr; // 纬度
	private String lngStr; // 经度
	private int radiusInt; // 半径

	private String result; // 返回结果
	private String resultStr; // 提示字符串

	private Resources res;

	public SendGeoFenceDAL() {
	}

	/**
	 * 设置电子围栏
	 * 
	 * @param context
	 *            上下文对象
	 * @param deviceID
	 *            当前设备号
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param radius
	 *            半径
	 */
	public void sendGeoFence(Context context, int deviceID, String lat,
			String lng, int radius) {
		this.deviceIDInt = deviceID;
		this.latStr = lat;
		this.lngStr = lng;
		this.radiusInt = radius;
		this.contextCon = context;

		// SendGeoFence builds its request from the fields set just above rather than from its own
		// parameters, so those assignments must happen before this call.
		result = SendGeoFence(contextCon, deviceIDInt, latStr, lngStr, radiusInt);
	}
	

	/**
	 * 设置电子围栏
	 * 
	 * @param context
	 *            上下文对象
	 * @param deviceID
	 *            当前设备号
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param radius
	 *            半径
	 * @return 返回结果
	 */
	private String SendGeoFence(Context context, int deviceID, String lat,
			String lng, int radius) {
		WebService ws = new WebService(context, "SendGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Four properties are sent under these exact keys, and the reply is read under
		// "SendGeofenceResult", the method name with "Result" appended.
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lng", lngStr));
		list.add(new WebServiceProperty("Radius", radiusInt));
		Log.i("SendGeofence", "传入的参数：" + "deviceIDInt=" + deviceIDInt
				+ ",latStr=" + latStr + ",lngStr=" + lngStr + ",radiusInt="
				+ radiusInt);
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceResult");
		Log.i("SendGeofence", "返回的结果：" + result);
		return result;
	}

	/**
	 * @function 设置电子围栏 成功和失败
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Four known codes become string resources; any other reply is returned unchanged. result
		// is null before sendGeoFence has run, and equals would then throw.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001); // 发送成功
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002); // 未知错误
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);// 设备类型不支持该功能
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001); // 电子围栏数量超出限制
		} else {
			resultStr = result;
		}
		return resultStr;
	}
}
