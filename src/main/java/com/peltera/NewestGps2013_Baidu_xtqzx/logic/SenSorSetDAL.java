/*
 * Sends a gravity-sensor sensitivity level for one device to the "SenSorSet" web service method
 * and turns the reply into a message. sendSorSet stores its arguments in fields, makes the call
 * and keeps the raw reply in result. returnStateStr reads that field, so it must be called
 * afterwards on the same instance.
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
 * @类描述：重力感应灵敏度设置 ，主要是调用WebService
 */
public class SenSorSetDAL {
	private Context contextCon; // 公共上下文对象
	private int deviceIDInt;// 当前设备号deviceid
	private int levelInt; // 灵敏度

	private String result; // 返回结果
	private String resultStr; // 提示字符串

	private Resources res;

	public SenSorSetDAL() {
	}

	/**
	 * 重力感应灵敏度
	 * 
	 * @param context
	 *            上下文
	 * @param deviceID
	 *            当前设备号
	 * @param level
	 *            灵敏度
	 */
	public void sendSorSet(Context context, int deviceID, int level) {
		this.deviceIDInt = deviceID;
		this.levelInt = level;
		this.contextCon = context;
		// The private call builds its request from deviceIDInt and levelInt, the fields just set,
		// not from its own parameters, so these assignments must come first.
		result = SenSorSet(contextCon, deviceIDInt, levelInt);
	}

	/**
	 * 重力感应灵敏度
	 * 
	 * @param context
	 *            上下文
	 * @param deviceid
	 *            当前设备号
	 * @param levle
	 *            灵敏度
	 */
	private String SenSorSet(Context context, int deviceid, int levle) {
		WebService ws = new WebService(context, "SenSorSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("value", levelInt));
		Log.i("SenSorSet", "请求参数：" + "deviceIDInt=" + deviceIDInt
				+ ",levelInt=" + levelInt);
		ws.SetProperty(list);
		// The raw reply is kept as-is in result; no conversion happens until returnStateStr.
		String result = ws.Get("SenSorSetResult");
		return result;
	}

	/**
	 * 发送灵敏度 设置 成功和失败
	 * 
	 * @return 提示字符串
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Three known codes map to string resources; any other reply is returned unchanged, so the
		// caller may see a raw code. result stays null until sendSorSet has run, and equals would
		// then throw.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001); // 发送成功
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002); // 未知错误
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001); // 设备类型不支持该功能
		} else {
			resultStr = result;
		}
		Log.i("SenSorSet", "请求返回=" + result + resultStr);
		return resultStr;
	}
}
