/*
 * Sends one device command to the web service and turns the reply code into display text.
 * duanOrHuiDianSet stores the device, type and Param1 value in fields, sends the command and keeps
 * the reply, which returnStateStr then maps. returnStateStr must come after it, since result is
 * null until then.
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

public class DuanOrHuiDianSetDAL {
	private Context contextCon;
	private int deviceIDInt,typIDInt;
	private String kaiguanIDInt,result,resultStr;
	private Resources res;
	
	public void duanOrHuiDianSet(Context context,int deviceid,int typeid,String kaiguanid){
		contextCon=context;
		deviceIDInt=deviceid;
		typIDInt=typeid;
		kaiguanIDInt=kaiguanid;
		result=SendDeviceCommand(contextCon, deviceIDInt, typIDInt, kaiguanIDInt);
	}
	
	/**
	 * Builds the request from the fields set by duanOrHuiDianSet rather than from its own
	 * parameters; on the one call path both hold the same values.
	 */
	private String SendDeviceCommand (Context context,int deviceid,int typeid,String kaiguanid){
		WebService ws = new WebService(context, "SendDeviceCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Type", typIDInt));
		list.add(new WebServiceProperty("Param1", kaiguanIDInt));
		Log.i("SenSorSet", "请求参数：deviceIDInt="+deviceIDInt+",typeID="+typIDInt+",kaiguanID="+kaiguanIDInt);
		ws.SetProperty(list);
		String result = ws.Get("SendDeviceCommandResult");
		Log.i("result", result);
		return result;
	}
	
	/**
	 * Codes 1001, 1002 and 2001 become their string resources; any other reply is returned
	 * unchanged as raw text.
	 */
	public String returnStateStr(Context context){
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SenSorSet", "请求返回="+result+resultStr);
		return resultStr;
	}
}
