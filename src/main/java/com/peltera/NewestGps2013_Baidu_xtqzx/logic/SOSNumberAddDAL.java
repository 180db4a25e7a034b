/*
 * Sends an SOSNumberAdd web-service request with a device id and four number strings, then
 * converts the reply to display text. sosNumberAdd stores the arguments in fields. SOSNumberAdd
 * builds the properties Number1 to Number4 from those fields in the same order, and the reply
 * lands in result. returnStateStr maps that reply through the geoFence_status resources and
 * depends on sosNumberAdd having run first on the same instance.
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

public class SOSNumberAddDAL {
	private int deviceIDInt;
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;
	private String resultStr;
	private Resources res;
	private String result;
	private Context contextCon;

	/**
	 * All four numbers are forwarded as given; their position in the argument list decides which
	 * NumberN property carries each one.
	 */
	public void sosNumberAdd(Context context, int deviceId, String number1,
			String number2, String number3, String number4) {
		deviceIDInt = deviceId;
		numberStr1 = number1;
		numberStr2 = number2;
		numberStr3 = number3;
		numberStr4 = number4;
		contextCon = context;
		// Stores the reply for returnStateStr; a later call replaces it.
		result = SOSNumberAdd(contextCon, deviceIDInt, numberStr1, numberStr2,
				numberStr3, numberStr4);
	}

	private String SOSNumberAdd(Context context, int deviceId, String number1,
			String number2, String number3, String number4) {
		WebService ws = new WebService(context, "SOSNumberAdd");
		final List<WebServiceProperty> wsProList = new LinkedList<WebServiceProperty>();
		wsProList.add(new WebServiceProperty("deviceID", deviceIDInt));
		wsProList.add(new WebServiceProperty("Number1", numberStr1));
		wsProList.add(new WebServiceProperty("Number2", numberStr2));
		wsProList.add(new WebServiceProperty("Number3", numberStr3));
		wsProList.add(new WebServiceProperty("Number4", numberStr4));
		Log.i("SOSNumberAdd", "请求参数：deviceID=" + deviceIDInt + ",Number1="
				+ numberStr1 + ",Number2=" + numberStr2 + ",Number3="
				+ numberStr3 + ",Number4=" + numberStr4);
		// Properties are attached after logging and before Get, which returns the
		// SOSNumberAddResult value.
		ws.SetProperty(wsProList);
		String result = ws.Get("SOSNumberAddResult");
		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// Replies 1001, 1002 and 2001 become resource text; any other reply is returned as
		// received.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		// Two spaces separate result and text here, so reply 0 logs as "0  0".
		Log.i("SOSNumberAdd", "请求返回=" + result + "  " + resultStr);
		return resultStr;
	}
}
