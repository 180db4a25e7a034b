/*
 * Removes a device's geofence through the DeleteGeofence web method. delectGeoFence makes the call
 * and keeps the reply, and returnStateStr then turns known codes into localized messages.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

public class DelectGeoFenceDAL {

	private Context contextCon;
	private int deviceIDInt;
	private String result,resultStr;
	private Resources res;

	public void delectGeoFence(Context context, int deviceId) {
		deviceIDInt = deviceId;
		contextCon = context;
		// deviceIDInt must be set before this call, because DeleteGeofence sends the field, not
		// its own parameter.
		result = DeleteGeofence(contextCon, deviceIDInt);
	}

	private String DeleteGeofence(Context context, int deviceId) {
		WebService ws = new WebService(context, "DeleteGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID",  deviceIDInt));
		ws.SetProperty(list);	
		String result = ws.Get("DeleteGeofenceResult");
		return result;
	}
	
	/**
	 * Maps 3001 as well as 1001, 1002 and 2001 to resource strings. Other replies, for example
	 * "0", come back unchanged.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if(result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		else if(result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		else if(result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		else if(result.equals("3001"))
		{
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		else
		{
			resultStr = result;
		}
		return resultStr;
	}
}
