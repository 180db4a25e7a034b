/*
 * Asks the "GetDeviceDetail" web method for one device's details in a given time zone, then reads
 * the reply as a status code or as a DeviceDetailModel. getDeviceDetailData must run first: it
 * builds the ResolveData parser and stores the raw reply in resultStr, which both returnState and
 * returnDeviceDetailModel parse.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DeviceDetailDAL {
	private int DeviceIDInt;
	private String TimeZoneStr;
	
	private Context contextCon;
	
	private int state;
	
	private ResolveData resolveData;
	/**
	 * Raw reply from the last getDeviceDetailData call. It is null before that call.
	 */
	private String resultStr;
	
	private DeviceDetailModel deviceDetailModel;
	
	/**
	 * 获取设备详细信息
	 * @param context
	 * @param DeviceID
	 * @param TimeZone
	 */
	public void getDeviceDetailData(Context context, int DeviceID,
			String TimeZone)
	{
		this.DeviceIDInt = DeviceID;
		this.TimeZoneStr = TimeZone;
		
		this.contextCon = context;
		
		resolveData = new ResolveData();
		resultStr = getDeviceDetail(contextCon, DeviceIDInt,
				TimeZoneStr);
	}
	
	/**
	 * 获取设备详细信息
	 * 注意：返回result字符串
	 * 
	 * @param context
	 * @param DeviceID
	 * @param TimeZone
	 * @return
	 */
	private String getDeviceDetail(Context context, int DeviceID,
			String TimeZone)
	{
		WebService ws = new WebService(context, "GetDeviceDetail");

		List<WebServiceProperty> proList = new LinkedList<WebServiceProperty>();
		// 添加属性
		proList.add(new WebServiceProperty("DeviceID", DeviceID));
		// The request key here is "TimeZones", whereas the history request uses "TimeZone".
		// Renaming it changes which parameter the server receives.
		proList.add(new WebServiceProperty("TimeZones", TimeZone));
		
		ws.SetProperty(proList);
		String result = ws.Get("GetDeviceDetailResult");
		return result;
	}
	
	/**
	 * 根据result返回相应的状态字整型值
	 * @return 状态字字整型值
	 */
	public int returnState() {
		// "Error" is turned into 100 before the parser sees it. Any other reply, including a
		// status the server reports, is decoded by ResolveData.
		if (resultStr.equals("Error")) {
			// 100表示WebService请求出错
			state = 100;
		}
		else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}
	
	/**
	 * 根据result返回DeviceDetailModel
	 * @return DeviceDetailModel
	 */
	public DeviceDetailModel returnDeviceDetailModel() {
		// Each call parses resultStr again and returns a new model.
		deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
		return deviceDetailModel;
	}
}
