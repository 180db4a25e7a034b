/*
 * Sends the displacement-alarm setting for a device through the SendDeviceCommand web service,
 * with a command type, a switch value, a report-mode value and a radius, and maps the reply code
 * to a prompt string. weiYiBaoJing stores its arguments in fields and calls SendDeviceCommand,
 * which builds the request from those fields. The reply is kept in result for returnStateStr,
 * which must therefore be called after weiYiBaoJing on the same instance.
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

public class WeiYiBaoJingDAL {

	// 定义web service返回对象
	private String result;
	private String resultStr;
	private Context contextCon;
	private Resources res;
	// 定义变量
	private int deviceIDInt;
	private int typIDInt;
	private String kaiguanIDInt;
	private String shangbfsIDInt;
	/**
	 * Radius sent as Param3, passed through as the caller's string with no unit or range check in
	 * this class.
	 */
	private String fanwei;

	/**
	 * 位移报警设置
	 * 
	 * @param context
	 *            调用上下文。一般为this
	 * @param deviceid
	 *            设备ID
	 * @param typeid
	 *            指令类型
	 * @param kaiguanid
	 *            开关参数
	 * @param sbfsid
	 *            上报方式参数
	 * @param banjing
	 *            范围半径
	 */
	public void weiYiBaoJing(Context context, int deviceid, int typeid,
			String kaiguanid, String sbfsid, String banjing) {
		contextCon = context;
		deviceIDInt = deviceid;
		typIDInt = typeid;
		kaiguanIDInt = kaiguanid;
		shangbfsIDInt = sbfsid;
		fanwei = banjing;
		// The fields are set first because SendDeviceCommand reads them, not its own parameters.
		result = SendDeviceCommand(contextCon, deviceIDInt, typIDInt,
				kaiguanIDInt, shangbfsIDInt, fanwei);
	}

	/**
	 * 发送位移报警设置指令,参数取自已保存的字段
	 * 
	 * @param context
	 *            调用上下文。一般为this
	 * @param deviceid
	 *            设备ID
	 * @param typeid
	 *            指令类型
	 * @param kaiguanid
	 *            开关参数
	 * @param sbfsid
	 *            上报方式参数
	 * @param banjing
	 *            范围半径
	 * @return 服务返回结果
	 */
	private String SendDeviceCommand(Context context, int deviceid, int typeid,
			String kaiguanid, String sbfsid, String banjing) {
		// 创建webService对象
		WebService ws = new WebService(context, "SendDeviceCommand");

		// 创建属性信息对象列表
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		// 向列表对象添加参数信息
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Type", typIDInt));
		list.add(new WebServiceProperty("Param1", kaiguanIDInt));
		list.add(new WebServiceProperty("Param2", shangbfsIDInt));
		// Param3 is what sets this request apart from the vibration command in VibrationSetNewDAL,
		// which sends the same command name with only Param1 and Param2.
		list.add(new WebServiceProperty("Param3", fanwei));
		Log.i("SenSorSet", "请求参数：deviceIDInt=" + deviceIDInt + ",typeID="
				+ typIDInt + ",kaiguanID=" + kaiguanIDInt + ",sbfsID="
				+ shangbfsIDInt + ",fanwei=" + fanwei);

		// 向webService对象添加属性信息
		ws.SetProperty(list);

		// 调用webService并返回结果
		String result = ws.Get("SendDeviceCommandResult");
		Log.i("result", result);
		return result;
	}

	/**
	 * 解析返回数据,根据返回状态码显示对应提示
	 * 
	 * @param context
	 * @return 提示文字
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Reply codes are matched as exact strings: "1001", "1002" and "2001" pick geoFence_status
		// resources.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			// Any other reply, e.g. "3001", is returned to the caller unchanged.
			resultStr = result;
		}

		Log.i("SenSorSet", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
