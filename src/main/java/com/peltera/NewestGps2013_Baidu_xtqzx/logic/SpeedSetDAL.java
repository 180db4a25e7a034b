/*
 * Sends an overspeed setting to one device as a generic command through the "SendDeviceCommand"
 * web service method and maps the reply to a message. SpeedSet stores the command type and three
 * string parameters in fields. SendDeviceSpeedCommand then builds the request from those fields
 * and returns the raw reply into result. returnStateStr reads that reply, so it must follow
 * SpeedSet on the same instance.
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

/**
 * @类描述：超速
 */
public class SpeedSetDAL {
	private Context contextCon; // 公共上下文对象
	private int deviceIDInt;// 当前设备号deviceid
	private int typIDInt; // 指令类型
	private String kaiguanIDInt; // 开关
	private String shangbfsIDInt; // 上报方式
	private String timeandkilometerInt; // 时间或里程

	private String result; // 返回结果
	private String resultStr; // 提示字符串

	private Resources res;

	public SpeedSetDAL() {
	}

	/**
	 * 超速设置
	 * 
	 * @param context
	 *            上下文
	 * @param deviceID
	 *            当前设备号
	 * @param typeID
	 *            指令类型
	 */
	public void SpeedSet(Context context, int deviceID, int typeID,
			String kaiguanID, String sbfsID, String  timeandkilometer) {
		this.deviceIDInt = deviceID;
		this.typIDInt = typeID;
		this.kaiguanIDInt = kaiguanID;
		this.shangbfsIDInt = sbfsID;
		this.timeandkilometerInt = timeandkilometer;
		this.contextCon = context;
		// The private method reads the fields, not its own parameters, so all five assignments
		// must come before this call.
		result = SendDeviceSpeedCommand(contextCon, deviceIDInt, typIDInt,
				kaiguanIDInt, shangbfsIDInt, timeandkilometerInt);
	}

	/**
	 * 发送超速设置指令
	 * 
	 * @param context
	 *            上下文
	 * @param deviceID
	 *            当前设备号
	 * @param typeID
	 *            指令类型
	 */
	private String SendDeviceSpeedCommand(Context context, int deviceID,
			int typeID, String kaiguanID, String sbfsID, String timeandkilometer) {
		WebService ws = new WebService(context, "SendDeviceCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The three strings go out as Param1, Param2 and Param3 in the order switch, report mode,
		// time-or-mileage. Only the key number tells them apart, so the argument order of SpeedSet
		// matters.
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Type", typIDInt));
		list.add(new WebServiceProperty("Param1", kaiguanIDInt));
		list.add(new WebServiceProperty("Param2", shangbfsIDInt));
		list.add(new WebServiceProperty("Param3", timeandkilometerInt));
		Log.i("SenSorSet", "请求参数：" + "deviceIDInt=" + deviceIDInt + ",typeID="
				+ typIDInt + ",kaiguanID=" + kaiguanIDInt + ",sbfsID="
				+ shangbfsIDInt+",timeandkilometerInt="+timeandkilometerInt);
		ws.SetProperty(list);
		// The reply is read under "SendDeviceCommandResult", the method name with "Result"
		// appended.
		String result = ws.Get("SendDeviceCommandResult");
        Log.v("result", result);
		return result;
		
	}

	/**
	 * @function 超速设置 成功和失败
	 * @return 提示字符串
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Only three codes are mapped here; any other reply, including 3001, which the geofence
		// classes do map, is returned as received. result is null until SpeedSet has run, and
		// equals would then throw.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001); // 发送成功
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002); // 未知错误
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);// 设备类型不支持该功能
		} else {
			resultStr = result;
		}
		Log.i("SenSorSet", "请求返回=" + result + resultStr);
		return resultStr;
	}
}
