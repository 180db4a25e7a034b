/*
 * Fetches a device's current tracking data from the "GetTracking" web-service method, sending
 * device id, time zone and map type. getDeviceLocData must run first: it stores the inputs,
 * creates the ResolveData parser and keeps the raw reply. returnState yields 100 for a literal
 * "Error" reply and the parser's state otherwise. returnTrackingModel turns the same reply into a
 * TrackingModel through ResolveData.returnTracking.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {

	private int DeviceId;

	private String TimeZone;
	private String MapType;

	private String resultStr;
	private Context contextCon;
	private int state;
	private ResolveData resolveData;
	private TrackingModel trackingMod;

	public void getDeviceLocData(Context context, int deviceId, String timeZone,
			String mapType) {
		DeviceId = deviceId;
		TimeZone = timeZone;
		MapType = mapType;
		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getDeviceLoc(contextCon, DeviceId, TimeZone, MapType);
	}

	private String getDeviceLoc(Context context, int deviceId, String timeZone,
			String mapType) {
		WebService ws = new WebService(context, "GetTracking");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("TimeZone", timeZone));
		list.add(new WebServiceProperty("MapType", mapType));

		ws.SetProperty(list);
		// Only the device id is logged before the request, while the full reply is logged after it
		// under the same tag.
		Log.i("GetTracking", "DeviceID=" + deviceId);
		String result = ws.Get("GetTrackingResult");

		Log.i("GetTracking", "GetTrackingResult=" + result);
		return result;
	}

	public int returnState() {
		Log.v("进入", "--------");
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * Reparses the stored reply on every call and keeps the result in trackingMod, replacing the
	 * previous model.
	 */
	public TrackingModel returnTrackingModel() {
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}

}
