/*
 * Requests a device's track history between two times from the "GetDevicesHistory" web method. The
 * reply can be read four ways: as a status code, a list of history points, the last location id,
 * or the last device UTC date. getDeviceData must run first: it stores all arguments, creates the
 * ResolveData parser and keeps the raw reply in resultStr, which every return method parses again
 * on each call. The request always passes a fixed SelectCount of 200.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceHistoryDAL {
	private int DeviceIDInt;
	private String StartTimeStr;
	private String EndTimeStr;
	private String TimeZoneStr;
	private int ShowLBSInt;
	private String MapTypeStr;
	
	private Context contextCon;
	
	/**
	 * Set only when returnLastLocID is called, and then parsed from the current reply.
	 * LastDeviceUtcDate below is filled the same way by returnLastDeviceUtcDateStr.
	 */
	private int LastLocID;
	private String LastDeviceUtcDate;
	private int state;
	
	private ResolveData resolveData;
	/**
	 * Raw reply shared by all four return methods. It is null until getDeviceData has run.
	 */
	private String resultStr;
	
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	
	/**
	 * 历史轨迹接口
	 * @param context
	 * @param DeviceID
	 * @param StartTime
	 * @param EndTime
	 * @param TimeZone
	 * @param ShowLBS
	 * @param MapType
	 */
	public void getDeviceData(Context context, int DeviceID,
			String StartTime, String EndTime, String TimeZone, int ShowLBS,
			String MapType) {
		this.DeviceIDInt = DeviceID;
		this.StartTimeStr = StartTime;
		this.EndTimeStr = EndTime;
		this.TimeZoneStr = TimeZone;
		this.ShowLBSInt = ShowLBS;
		this.MapTypeStr = MapType;
		
		this.contextCon = context;
		
		resolveData = new ResolveData();
		resultStr = getDeviceHistoryList(contextCon, DeviceIDInt,
				StartTimeStr, EndTimeStr, TimeZoneStr, ShowLBSInt, MapTypeStr);
	}
	
	/**
	 * 获得设备历史轨迹
	 * 注意：返回result字符串
	 * 
	 * @param context
	 * @param DeviceID
	 * @param StartTime
	 * @param EndTime
	 * @param TimeZone
	 * @param ShowLBS
	 * @param MapType
	 * @return
	 */
	private String getDeviceHistoryList(Context context, int DeviceID,
			String StartTime, String EndTime, String TimeZone, int ShowLBS,
			String MapType)
	{
		WebService ws = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> proList = new LinkedList<WebServiceProperty>();
		// 添加属性
		proList.add(new WebServiceProperty("DeviceID", DeviceID));
		proList.add(new WebServiceProperty("StartTime", StartTime));
		proList.add(new WebServiceProperty("EndTime", EndTime));
		proList.add(new WebServiceProperty("TimeZone", TimeZone));
		proList.add(new WebServiceProperty("ShowLBS", ShowLBS));
		proList.add(new WebServiceProperty("MapType", MapType));
		// SelectCount is fixed at 200 and is not a parameter of getDeviceData, so callers cannot
		// change it.
		proList.add(new WebServiceProperty("SelectCount", 200));
		
		ws.SetProperty(proList);
		// The time window is logged before the call and the raw reply after it, so a failed
		// request can be matched to its inputs.
		Log.i("GetDevicesHistory", "startTimeStr=" + StartTime
				+ ",endTimeStr=" + EndTime);
		String result = ws.Get("GetDevicesHistoryResult");
		Log.i("GetDevicesHistory", "result=" + result);
		
		return result;
	}
	/**
	 * 根据result返回相应的状态字整型值
	 * @return 状态字字整型值
	 */
	public int returnState() {
		// "Error" is mapped to 100 before parsing. Any other reply goes to
		// ResolveData.returnState.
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
	 * 根据result返回deviceHistoryList数组
	 * @return deviceHistoryList数组
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList()
	{
		// A new list is parsed from resultStr on every call, so repeated calls do not share one
		// list.
		deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
		return deviceHistoryList;
	}
	
	/**
	 * 根据result返回LastLocID
	 * @return LastLocID
	 */
	public int returnLastLocID()
	{
		// Parsed from the same reply as the history list, so it describes the batch that
		// getDeviceData last fetched.
		LastLocID = resolveData.returnLastLocID(resultStr);
		return LastLocID;
	}
	
	/**
	 * 根据result返回LastDeviceUtcDate
	 * @return LastDeviceUtcDate
	 */
	public String returnLastDeviceUtcDateStr()
	{
		LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr);
		return LastDeviceUtcDate;
	}
}
