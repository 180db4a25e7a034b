/*
 * Fetches one device's driving record for a day from the web service and keeps the raw reply for
 * returnState and returnDrivingModel to read. getDrivingData must be called first, because it
 * creates resolveData and sets resultStr, and both later methods dereference them.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DrivingDAL {
	
	private ResolveData resolveData;
	private Context contextCon;
	
	private int IDInt;
	private String DayStr,TimeZoneStr,MapTypeStr;
	
	private String resultStr;
	private DrivingModel drivingModel;
	
	private int state;

	public void getDrivingData(Context context, int id, String Day,String TimeZone, String MapType) {
		IDInt = id;
		DayStr = Day;
		TimeZoneStr = TimeZone;
		MapTypeStr = MapType;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDriving(contextCon, IDInt ,DayStr,TimeZoneStr,MapTypeStr);	
		
	}
	/**
	 * Sends DeviceID, Day, TimeZones and MapType to GetDriving and returns the GetDrivingResult
	 * text as received.
	 */
	private String getDriving(Context context, int id,String Day,String TimeZone, String MapType) {
		WebService ws = new WebService(context, "GetDriving");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));	
		list.add(new WebServiceProperty("Day", Day));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		list.add(new WebServiceProperty("MapType", MapType));
		ws.SetProperty(list);
		String result = ws.Get("GetDrivingResult");
		
		return result;
	}

	/**
	 * The literal reply Error yields 100 without any parsing; anything else goes to ResolveData
	 * for its code.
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
	 * Parses the stored reply as it is, with no Error check here.
	 */
	public DrivingModel returnDrivingModel(){
		drivingModel = resolveData.returnDrivingModel(resultStr);
		return drivingModel;
	}
}
