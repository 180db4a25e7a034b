/*
 * Asks the MoneyQuery web service for a device's balance using the device id and SIM type, then
 * turns the reply into display text. moneyQuery must be called before returnStateStr, which reads
 * the stored reply and replaces three known codes with localized string resources.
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

public class MoneyQueryDAL {

	private Context contextCon;

	private String result;
	private String SIMtype;
	private int deviceIDInt; // 设备ID。
	private String resultStr;

	private String switchStr;
	private String modeStr;
	private String radiusStr;
	private Resources res;

	public void moneyQuery(Context context, int deviceIDInt, String SIMtype) {

		this.deviceIDInt = deviceIDInt;
		this.contextCon = context;
		this.SIMtype = SIMtype;

		// Stores the raw reply for returnStateStr to read later.
		result = MoneyQuery(contextCon, this.deviceIDInt, this.SIMtype);
	}

	/***********************************
	 * 查询余额
	 **********************************/
	private String MoneyQuery(Context context, int deviceID, String type) {
		WebService ws = new WebService(context,
				"MoneyQuery");

		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>(); // 储存参数队列
		properties.add(new WebServiceProperty("deviceID",
				deviceID)); // 设备ID
		// The SIM type string is sent exactly as the caller passed it.
		properties.add(new WebServiceProperty("type", type)); // 设备SIM卡类型
		ws.SetProperty(properties);
		Log.i("MoneyQuery", "请求参数：" + ",deviceIDInt="
				+ deviceIDInt + ",type=" + type);

		String result = ws.Get("MoneyQueryResult");

		return result;

	}

	public String returnStateStr(Context context) {
		res = context.getResources(); // 获取String.xml类

		// Replies 1001, 1002 and 2001 become text from the app's geo-fence status resources; any
		// other reply is returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}

		Log.i("MoneyQuery", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
