/*
 * Fetches one device's monthly statistics from the GetMonthStatis web service for a given month
 * and time zone, keeps the raw reply, and lets callers read a status code and a MonthStatisModel
 * parsed from it. getMonthStatisData must run first, since it creates the parser and fills
 * resultStr, which both return methods read.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MonthStatisDAL {

	private ResolveData resolveData; // 解析获取数据实例
	private Context contextCon;
	private int DeviceIDInt; // 设备ID。
	private String TimeZoneStr;
	private String MonthStr; // 月份。
	private String resultStr;
	private int state; // 返回状态
	
	private MonthStatisModel monthStatisModel;//月统计表
	
	public void getMonthStatisData(Context context, int DeviceIDInt,
			String MonthStr, String TimeZoneStr) {

		this.DeviceIDInt = DeviceIDInt;
		this.TimeZoneStr = TimeZoneStr;
		this.MonthStr = MonthStr;		
		this.contextCon = context;

		resolveData = new ResolveData();
				
		// Each call replaces resultStr, so the return methods reflect only the latest query.
		resultStr = getMonthStatis(contextCon, this.DeviceIDInt, this.MonthStr, this.TimeZoneStr);
	}

	/***********************************
	 * 获取月统计
	 **********************************/
	private String getMonthStatis(Context context, int DeviceID,String Month,String TimeZones) {
		WebService ws = new WebService(context, "GetMonthStatis");
		
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>(); // 储存参数队列
		properties.add(new WebServiceProperty("DeviceID", DeviceID)); //设备ID
		properties	.add(new WebServiceProperty("Month", Month)); 	// 月份
		// The time zone string is sent under the name TimeZones, as given by the caller.
		properties.add(new WebServiceProperty("TimeZones", TimeZones)); // 时区
		ws.SetProperty(properties);
		String result = ws.Get("GetMonthStatisResult"); 
		
		return result;
		
	}

	/***********************************
	 * 返回状态
	 **********************************/
	public int returnState() {
		int state;

		// "Error" maps to 100 without parsing; every other reply goes to the parser for its
		// status.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/***********************************
	 * 月统计表信息
	 **********************************/
	public MonthStatisModel returnMonthStatisModel() {
		// The reply is parsed without a status check; returnState is what tells whether it holds
		// data.
		monthStatisModel =resolveData.returnMonthStatisModel(resultStr);
		return monthStatisModel;
	}
	

}
