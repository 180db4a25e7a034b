/*
 * Turns a device's defense mode on or off through the DefenseMode web method and turns the reply
 * into text for the user. getDefenseModeData maps the switch word to a numeric type and stores the
 * raw reply, and returnStateStr must run afterwards to translate it.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

public class DefenseModeDAL {
	private Context contextCon;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private ResolveData resolveData;
	private int state;
	private String result,resultStr;
	private Resources res;

	public void getDefenseModeData(Context context, int DeviceID, String Switch) {
		contextCon = context;
		resolveData = new ResolveData();
		// "ON" is sent as type 0 and "OFF" as type 1. Any other word makes no call and leaves
		// result as it was, which is null on first use.
		if (Switch.equals("ON"))
			result = DefenseMode(contextCon, DeviceID,0);
		else if (Switch.equals("OFF"))
			result = DefenseMode(contextCon, DeviceID,1);
	}

	private String DefenseMode(Context context, int DeviceID,int Switch) {
		WebService ws = new WebService(context, "DefenseMode");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", DeviceID));
		list.add(new WebServiceProperty("type", Switch));
		ws.SetProperty(list);
		Log.i("DefenseMode", "请求参数:DeviceID="+DeviceID+",Switch="+Switch);
		String result = ws.Get("DefenseModeResult");
		return result;
	}	
	
	/**
	 * The known codes 1001, 1002 and 2001 become localized strings from resources. Any other
	 * reply, for example "5", is returned unchanged. The text is also kept in resultStr.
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
		Log.i("VibrationSet", "请求返回="+result+","+resultStr);
		return resultStr;
	}
}
