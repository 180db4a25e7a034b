/*
 * Sends a Reset web-service request for a device id and reports the reply as text. reset performs
 * the call synchronously and keeps the reply in result. returnStateStr converts it using the app's
 * string resources. Calling returnStateStr before reset leaves result null and throws a
 * NullPointerException.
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

public class ResetDAL {
private int deviceIDInt;
	
	private String resultStr;
	private Resources res;
	private String result;
	private Context contextCon;
	
	public void reset(Context context,int deviceId){
		deviceIDInt=deviceId;
		contextCon=context;
		// A later reset on the same instance replaces this stored reply.
		result = Reset(contextCon,deviceIDInt);
	}
	
	private String Reset(Context context,int deviceId){
		WebService ws = new WebService(context, "Reset");
		final List<WebServiceProperty> wsProList = new LinkedList<WebServiceProperty>();
		
		// deviceID is read from the field that reset has just assigned.
		wsProList.add(new WebServiceProperty("deviceID",deviceIDInt));
		
		ws.SetProperty(wsProList);
		Log.i("Reset", "请求参数：deviceIDInt="+deviceIDInt);
		String result = ws.Get("ResetResult");
		return result;
	}
	
	public String returnStateStr(Context context) {
		res = context.getResources();
		// For example, reply 1002 returns the geoFence_status_1002 text, while reply 9 returns
		// "9".
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("Reset", "请求返回="+result+resultStr);
		return resultStr;
	}
}
