/*
 * Fetches a device's average fuel figures for one month through GetMonthAvgFuelList, sending the
 * device ID, month and time zone. getMonthAvgFuelData stores the raw reply, and returnState and
 * returnAvgFuelModel both read it, so that call must come first.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	private int state, IDInt;
	private Context contextCon;
	private ResolveData resolveData;
	private AvgFuelModel avgFuelModel;
	private String resultStr, MonthStr,TimeZoneStr;

	public void getMonthAvgFuelData(Context context, int id,String  Month,String TimeZone) {
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getMonthAvgFuel(contextCon, IDInt, MonthStr,TimeZoneStr);
	}

	private String getMonthAvgFuel(Context context, int id,String  Month,String TimeZone) {
		WebService ws = new WebService(context, "GetMonthAvgFuelList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetMonthAvgFuelListResult");
		return result;
	}

	/**
	 * The local state shadows the field of the same name. "Error" yields 100, and other replies go
	 * to ResolveData.
	 */
	public int returnState() {
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * Parses resultStr anew on each call and replaces the avgFuelModel field with the result.
	 */
	public AvgFuelModel returnAvgFuelModel() {
		avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}
}
