/*
 * Fetches the latest vehicle-condition status for one device from the GetLastCarStatus web service
 * and keeps the reply for parsing. getVehicleConditionAnalysisData must run first: it stores the
 * device id and time zone, creates the parser and saves the reply in resultStr. returnState maps
 * the literal reply "Error" to 100 and otherwise asks the parser;
 * returnVehicleConditionAnalysisModel parses the same stored reply into a model.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 车况分析
 */
public class VehicleConditionAnalysisDAL {
	private ResolveData resolveData;// 解析数据类
	private String resultStr;// 返回结果
	private int state;// 状态
	private Context contextCon;// 上下文

	private int DeviceIDInt;// 设备ID
	private String TimeZoneStr;// 时区

	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;// 车况分析实体

	/**
	 * 调用接口
	 * 
	 * @param deviceIdInt 设备ID
	 * @param timeZoneStr 时区
	 */
	public void getVehicleConditionAnalysisData(Context context, int deviceIdInt, String timeZoneStr) {
		DeviceIDInt = deviceIdInt;
		TimeZoneStr = timeZoneStr;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(contextCon, DeviceIDInt, TimeZoneStr);

	}

	/**
	 * 车况分析
	 * 
	 * @param context
	 * @param deviceIdInt 设备ID
	 * @param timeZoneStr 时区
	 * @return 接口返回结果
	 */
	private String getVehicleConditionAnalysis(Context context, int deviceIdInt, String timeZoneStr) {
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIdInt));
		list.add(new WebServiceProperty("TimeZones", timeZoneStr));
		ws.SetProperty(list);
		// The reply comes back under the key GetLastCarStatusResult and is kept unparsed until one
		// of the return methods reads it.
		String result = ws.Get("GetLastCarStatusResult");
		return result;
	}

	/**
	 * 返回车况分析接口是否调用成功，100 表示调用出错
	 * 
	 * @return 状态
	 */
	public int returnState() {
		int state;
		// Called before the fetch, resultStr is null and this line throws NullPointerException.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * 返回车况分析
	 * 
	 * @return 车况分析实体
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		// The model is rebuilt from the stored reply on every call, so only a new fetch gives
		// newer data.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}
