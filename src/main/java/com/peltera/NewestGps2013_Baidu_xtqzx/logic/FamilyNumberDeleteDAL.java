/*
 * Asks the web service to delete the numbers given as Number1 and Number2 for one device, then
 * maps the reply code to display text. familyNumberDelete stores its inputs, sends the request and
 * keeps the reply. returnStateStr reads that reply, so it must be called afterwards.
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

public class FamilyNumberDeleteDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String result,numberStr1,numberStr2,numberStr3,numberStr4,resultStr;
	private Resources res;
	
	public void familyNumberDelete(Context context,int deviceId,String number1, String number2){
		deviceIDInt=deviceId;
		numberStr1=number1;
		numberStr2=number2;
		contextCon=context;
		result = FamilyNumberDelete(contextCon, deviceIDInt, numberStr1,numberStr2);
	}
	
	/**
	 * Uses its parameters for the request and the matching fields only for the log line; both are
	 * set to the same values just before the call.
	 */
	private String FamilyNumberDelete (Context context,int deviceId,String number1,  String number2) {
		WebService ws = new WebService(context, "FamilyNumberDelete");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceId));
		list.add(new WebServiceProperty("Number1", number1));
		list.add(new WebServiceProperty("Number2", number2));
		
		Log.i("FamilyNumberDelete", "请求参数：deviceID="+deviceIDInt+",Number11="+numberStr1+",Number22="+numberStr2);
		ws.SetProperty(list);
		String result = ws.Get("FamilyNumberDeleteResult");
		return result;
	}
	
	/**
	 * 1001, 1002 and 2001 map to the shared geoFence status strings; any other reply is returned
	 * unchanged.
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
		
		Log.i("FamilyNumberDelete", "请求返回="+result+resultStr);
		return resultStr;
	}
}
