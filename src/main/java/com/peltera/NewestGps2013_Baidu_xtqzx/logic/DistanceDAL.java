/*
 * Fetches one device's monthly average distance list from the web service and keeps the raw reply
 * for later parsing. getDistanceData must run first, because it sets resultStr and resolveData,
 * which returnState and returnDistanceModel both read; calling either one before it fails on the
 * null fields.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DistanceDAL {
	
	private ResolveData resolveData;
	private Context contextCon;
	
	private int IDInt;
	private String MonthStr,TimeZoneStr;
	
	private String resultStr;
	private DistanceModel distanceModel;
	
	private int state;

	public void getDistanceData(Context context, int id, String Month,String TimeZone) {
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDistance(contextCon, IDInt ,MonthStr,TimeZoneStr);	
		
	}
	/**
	 * Sends DeviceID, Month and TimeZones to GetMonthAvgDistanceList and returns the text under
	 * GetMonthAvgDistanceListResult unchanged.
	 */
	private String getDistance(Context context, int id,String Month,String TimeZone) {
		WebService ws = new WebService(context, "GetMonthAvgDistanceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));	
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetMonthAvgDistanceListResult");
		
		return result;
	}

	/**
	 * A reply of exactly Error maps to 100; any other text is handed to ResolveData for its state
	 * code.
	 */
	public int returnState(){
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);	
		}
		
		return state;
	}
	
	/**
	 * Parses whatever reply is stored, including the text Error; returnState is the only method
	 * that tests for it.
	 */
	public DistanceModel returnDistanceModel(){
		distanceModel = resolveData.returnDistanceModel(resultStr);
		return distanceModel;
	}
}
