/*
 * Fetches per-month fuel-level data for one device from the GetMonthFuelLvList web service and
 * keeps the raw reply for later parsing. getTotalFuelData must run first: it stores the inputs,
 * creates the ResolveData parser and saves the reply in resultStr. returnState and
 * returnTotalFuelModel then both read that stored reply, one for the status and one for the parsed
 * model.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 相对各月份电量
 */
public class TotalFuelDAL {

	private int IDInt;// 设备ID
	private String MonthStr;// 月度时间
	private String TimeZoneStr;// 时区
	private ResolveData resolveData;// 解析数据类
	private TotalFuelModel totalFuelModel;// 相对各月份电量实体
	private String resultStr;// 返回结果
	private int state;// 状态
	private Context contextCon;// 上下文

	/**
	 * 调用接口
	 * 
	 * @param IDInt 设备ID
	 * @param MonthStr 月度时间
	 * @param TimeZoneStr 时区
	 */
	public void getTotalFuelData(Context context, int IDInt, String MonthStr, String TimeZoneStr) {
		this.IDInt = IDInt;
		this.MonthStr = MonthStr;
		this.TimeZoneStr = TimeZoneStr;
		contextCon = context;
		resolveData = new ResolveData();
		// Each call replaces the stored reply, so the two return methods always reflect the most
		// recent fetch.
		resultStr = getTotalFuel(contextCon, this.IDInt, this.MonthStr, this.TimeZoneStr);
	}

	/**
	 * 相对各月份电量
	 * 
	 * @param IDInt 设备ID
	 * @param MonthStr 月度时间
	 * @param TimeZoneStr 时区
	 * @return 接口返回结果
	 */
	private String getTotalFuel(Context context, int IDInt, String MonthStr, String TimeZoneStr) {
		// The property names DeviceID, Month and TimeZones and the result key
		// GetMonthFuelLvListResult are sent as the service's own names.
		WebService ws = new WebService(context, "GetMonthFuelLvList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", IDInt));
		list.add(new WebServiceProperty("Month", MonthStr));
		list.add(new WebServiceProperty("TimeZones", TimeZoneStr));
		ws.SetProperty(list);
		String result = ws.Get("GetMonthFuelLvListResult");
		return result;
	}

	/**
	 * 返回相对各月份电量接口是否调用成功，100 表示调用出错
	 * 
	 * @return 状态
	 */
	public int returnState() {
		int state;
		// resultStr is null until getTotalFuelData has run, so calling this first throws
		// NullPointerException; the literal reply "Error" maps to 100 without consulting the
		// parser.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * 返回相对各月份电量类
	 * 
	 * @return 相对各月份电量实体
	 */
	public TotalFuelModel returnTotalFuelModel() {
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}
}
