/*
 * Sends a SendDeviceCommand web-service request built from a device id, a type and two string
 * parameters, then turns the reply into display text. pulloutSet stores its arguments in fields
 * and calls SendDeviceCommand, which reads those fields to build the properties. The reply is kept
 * in result. returnStateStr maps that reply to a geoFence_status resource or returns it raw, and
 * needs pulloutSet to have run first on the same instance.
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

public class PulloutSetDAL {
	private String kaiguanIDInt;
	private String shangbfsIDInt;
	private int typIDInt;
	private int deviceIDInt;
	private Context contextCon;
	private Resources res;
	private String result;
	private String resultStr;

	public void pulloutSet(Context context, int deviceid, int typeid,
			String kaiguanid, String sbfsid) {
		contextCon = context;
		deviceIDInt = deviceid;
		typIDInt = typeid;
		kaiguanIDInt = kaiguanid;
		shangbfsIDInt = sbfsid;
		// The reply is stored for returnStateStr; a second call on this instance overwrites it.
		result = SendDeviceCommand(contextCon, deviceIDInt, typIDInt,
				kaiguanIDInt, shangbfsIDInt);
	}
	
	private String SendDeviceCommand(Context context, int deviceid,
			int typeid, String kaiguanid, String sbfsid) {
		WebService ws = new WebService(context, "SendDeviceCommand");
		final List<WebServiceProperty> wsProList = new LinkedList<WebServiceProperty>();
		wsProList.add(new WebServiceProperty("deviceID", deviceIDInt));
		
		wsProList.add(new WebServiceProperty("Type", typIDInt));
		// kaiguanid goes out as Param1 and sbfsid as Param2, so swapping the two arguments swaps
		// the parameters the service receives.
		wsProList.add(new WebServiceProperty("Param1", kaiguanIDInt));
		wsProList.add(new WebServiceProperty("Param2", shangbfsIDInt));
		// Log lines from this class use the tag SenSorSet, not the class name.
		Log.i("SenSorSet", "请求参数：deviceIDInt="+deviceIDInt+",typeID="+typIDInt+",kaiguanID="+kaiguanIDInt+",sbfsID="+shangbfsIDInt);
		// Properties are attached after logging but still before Get, which is the order that
		// matters.
		ws.SetProperty(wsProList);
		String result = ws.Get("SendDeviceCommandResult");
		// The raw reply is logged under the tag result before any mapping.
		Log.i("result", result);
		return result;
	}
	
	public String returnStateStr(Context context) {
		res = context.getResources();
		// For reply 2001 the geoFence_status_2001 text is returned; an unmatched reply such as "0"
		// is returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SenSorSet", "请求返回=" + result + resultStr);
		return resultStr;
	}
}
