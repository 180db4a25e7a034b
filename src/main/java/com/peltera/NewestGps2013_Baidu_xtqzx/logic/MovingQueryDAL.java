/*
 * Sends a MovingQuery web service request for one device and turns the reply into display text.
 * movingQuery must run first, because it stores the device id and the raw reply that
 * returnStateStr reads later. returnStateStr maps the codes 1001, 1002 and 2001 to the same
 * geo-fence status strings that MoneyQueryDAL uses and passes any other reply through.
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

public class MovingQueryDAL {

	private Context contextCon;

	private String result;
	
	private int deviceIDInt; // 设备ID。
	private String resultStr;

	private String switchStr;
	private String modeStr;
	private String radiusStr;
	private Resources res;

	public void movingQuery(Context context, int deviceIDInt) {

		this.deviceIDInt = deviceIDInt;
		this.contextCon = context;

		result = MovingQuery(contextCon, this.deviceIDInt);
	}

	/***********************************
	 * 获取
	 **********************************/
	private String MovingQuery(Context context, int deviceID) {
		WebService ws = new WebService(context,
				"MovingQuery");

		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>(); // 储存参数队列
		// Uses the field set in movingQuery, which holds the same value as the deviceID parameter.
		properties.add(new WebServiceProperty("deviceID",
				deviceIDInt)); // 设备ID

		ws.SetProperty(properties);
		Log.i("MovingQuery", "请求参数：" + "deviceIDInt="+ deviceIDInt);

		// The raw text of the MovingQueryResult field is returned without parsing.
		String result = ws.Get("MovingQueryResult"); //返回值
		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources(); // 获取String.xml类

		// Only these three codes are translated; any other reply is returned exactly as received.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}

		Log.i("MovingQuery", "请求返回=" + result + resultStr);
		
		return resultStr;
	}

}
