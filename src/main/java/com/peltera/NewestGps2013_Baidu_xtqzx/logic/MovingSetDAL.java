/*
 * Sends one MovingSet web-service request for a device and turns the reply into display text.
 * movingSet copies its arguments into fields, runs the request at once and keeps the reply in
 * result. returnStateStr then maps that reply to a string resource. The two public calls must come
 * in that order on the same instance, because returnStateStr reads result and throws a
 * NullPointerException while it is still null.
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

public class MovingSetDAL {
	
	private int deviceIDInt;
	private String radiusStr;
	private String modeStr;
	private String resultStr;
	private String switchStr;
	private Resources res;
	/**
	 * Raw reply from the last movingSet call; each new call overwrites it.
	 */
	private String result;
	private Context contextCon;
	
	public void movingSet(Context context,int deviceId,String Switch,
			String Radius,String Mode){
		deviceIDInt=deviceId;
		switchStr=Switch;
		radiusStr=Radius;
		modeStr=Mode;
		contextCon=context;
		result = MovingSet(contextCon,deviceIDInt,switchStr,radiusStr,modeStr);
	}
	
	/**
	 * Builds the request from the fields set by movingSet rather than from its own parameters;
	 * when called from movingSet both hold the same values.
	 */
	private String MovingSet(Context context,int deviceId,String Switch,
			String Radius,String Mode){
		WebService ws = new WebService(context, "MovingSet");
		final List<WebServiceProperty> wsProList = new LinkedList<WebServiceProperty>();
		wsProList.add(new WebServiceProperty("deviceID", deviceIDInt));
		wsProList.add(new WebServiceProperty("A", switchStr));
		wsProList.add(new WebServiceProperty("R", radiusStr));
		wsProList.add(new WebServiceProperty("M", modeStr));
		// Properties are attached before Get, which returns the MovingSetResult value.
		ws.SetProperty(wsProList);
		Log.i("MovingSet", "请求参数：deviceIDInt="+deviceIDInt+",A="+switchStr+",R="+radiusStr+",M="+modeStr);
		String result = ws.Get("MovingSetResult");
		return result;
	}
	
	//将返回的状态码转换为提示文字
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Codes 1001, 1002 and 2001 map to geoFence_status resources. Any other reply, for example
		// "0", is returned unchanged and logged with result and text run together as "00".
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("MovingSet", "请求返回="+result+resultStr);
		return resultStr;
	}
	
}
