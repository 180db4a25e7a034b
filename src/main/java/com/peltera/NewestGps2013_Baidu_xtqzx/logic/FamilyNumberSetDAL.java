/*
 * Sends up to two family phone numbers for a device to the "FamilyNumberSet" web-service method
 * and turns its reply into display text. familyNumberSet must run first: it stores the inputs,
 * makes the blocking call and keeps the raw reply in result. returnStateStr later reads that
 * field, so calling it earlier throws a NullPointerException on result.equals.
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

public class FamilyNumberSetDAL {

	private int deviceIDInt;

	private String numberStr1, numberStr2, numberStr3, numberStr4;

	private Context contextCon;

	/**
	 * Raw reply text from the service, set only by familyNumberSet; stays null until then.
	 */
	private String result;

	private String resultStr;

	private Resources res;

	public void familyNumberSet(Context context, int deviceID,
			String number1, String number2) {
		deviceIDInt = deviceID;
		numberStr1 = number1;
		numberStr2 = number2;
		contextCon = context;

		result = FamilyNumberSet(contextCon, deviceIDInt, numberStr1,
				numberStr2);		
	}

	private String FamilyNumberSet(Context context, int deviceID,
			String numberStr1, String numberStr2) {
		// The names given to WebServiceProperty form the request: deviceID goes as an int, and
		// Number1 and Number2 carry the two numbers as given, with no checks on null or empty
		// values.
		WebService ws = new WebService(context, "FamilyNumberSet");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceID));
		list.add(new WebServiceProperty("Number1", numberStr1));
		list.add(new WebServiceProperty("Number2", numberStr2));
		Log.i("FamilyNumberSet", "请求参数：deviceID=" + deviceIDInt + ",Number1="
				+ numberStr1 + ",Number2=" + numberStr2);
		ws.SetProperty(list);
		String result = ws.Get("FamilyNumberSetResult");

		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// The three codes are checked in order and swapped for localized strings. Any other reply,
		// for example "0", is returned unchanged as resultStr.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else {
			resultStr = result;
		}
		Log.i("FamilyNumberSet", "请求返回=" + result+resultStr);
		return resultStr;
	}

}
