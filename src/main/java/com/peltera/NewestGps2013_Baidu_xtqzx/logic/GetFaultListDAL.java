/*
 * Fetches one page of fault records for a device from the "GetFaultList" web-service method and
 * parses the reply with ResolveData. getFaultListData must be called first: it stores the paging
 * inputs, makes the blocking call and keeps the raw reply in resultStr, which both returnState and
 * returnFaultList read. returnState gives 100 for a literal "Error" reply and otherwise the parsed
 * state. returnFaultList reparses the same reply on each call.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;

	private String resultStr;
	private Context contextCon;
	private int state;
	private ResolveData resolveData;
	private ArrayList<FaultModel> faultList;

	public void getFaultListData(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		IDInt = ID;
		pageNoInt = pageNo;
		pageCountInt = pageCount;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getFaultList(contextCon, IDInt, pageNoInt, pageCountInt,
				timeZoneStr);
	}

	private String getFaultList(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		WebService ws = new WebService(context, "GetFaultList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// No range checks are made here. pageNo and pageCount go out unchanged as PageIndex and
		// PageSize, and the time zone goes as TimeZones.
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("PageIndex", pageNo));
		list.add(new WebServiceProperty("PageSize", pageCount));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetFaultListResult");

		return result;
	}

	public int returnState() {
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	public ArrayList<FaultModel> returnFaultList() {
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}
}
