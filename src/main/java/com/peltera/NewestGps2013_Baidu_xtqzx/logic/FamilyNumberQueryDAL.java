/*
 * Queries the web service for a device's family numbers and returns the reply as display text.
 * familyNumberQuery sends the request and stores the reply. returnStateStr must follow it, since
 * result stays null until the first query.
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

public class FamilyNumberQueryDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String result,resultStr;
	private Resources res;
	
	public void familyNumberQuery(Context context,int deviceId){
		deviceIDInt=deviceId;
		contextCon=context;
		result = FamilyNumberQuery(contextCon, deviceIDInt);
	}
	
	/**
	 * The deviceID property comes from the field set by familyNumberQuery rather than from the
	 * deviceId parameter, which holds the same value on this path.
	 */
	private String FamilyNumberQuery (Context context,int deviceId) {
		WebService ws = new WebService(context, "FamilyNumberQuery");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		Log.i("FamilyNumberQuery", "请求参数：deviceIDInt="+deviceIDInt);
		ws.SetProperty(list);
		String result = ws.Get("FamilyNumberQueryResult");
		return result;
	}
	
	/**
	 * Known codes 1001, 1002 and 2001 become resource strings; other replies pass through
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
		
		Log.i("FamilyNumberQuery", "请求返回="+result+","+resultStr);
		return resultStr;
	}
}
