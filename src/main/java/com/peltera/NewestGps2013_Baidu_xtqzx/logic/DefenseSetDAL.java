/*
 * Sends a defense setting, given as a numeric type, for one device through the DefenseSet web
 * method. defenseSet makes the blocking call and stores the reply, which returnStateStr later
 * turns into text.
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

public class DefenseSetDAL {

	private Context contextCon;
	private int deviceIDInt,Type;
	private String modeStr,switchStr,radiusStr,result,resultStr;
	private Resources res;

	public void defenseSet(Context context, int deviceId,int type) {
		deviceIDInt = deviceId;
		contextCon = context;
		Type = type;
		// The fields are filled before this call because the log line inside DefenseSet reads
		// deviceIDInt rather than its parameter.
		result = DefenseSet(contextCon, deviceIDInt,Type);
	}

	private String DefenseSet(Context context, int deviceId,int type) {
		WebService ws = new WebService(context, "DefenseSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceId));
		list.add(new WebServiceProperty("type", type));
		ws.SetProperty(list);
		Log.i("DefenseSet", "请求参数：,deviceIDInt="+deviceIDInt+",type="+type);
		String result = ws.Get("DefenseSetResult");
		return result;
	}
	
	/**
	 * Codes 1001, 1002 and 2001 map to resource strings, and any other reply passes through as is.
	 * Valid only after defenseSet has run.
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
		else
		{
			resultStr = result;
		}
		Log.i("DefenseSet", "请求返回="+result+resultStr);
		return resultStr;
	}
}
