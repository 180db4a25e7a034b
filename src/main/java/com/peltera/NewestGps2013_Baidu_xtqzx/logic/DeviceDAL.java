/*
 * Fetches a device list from the "GetDeviceList" web method and exposes the reply as a status code
 * or as one of two parsed list forms. getDeviceData stores its arguments, creates the ResolveData
 * parser and keeps the raw reply in resultStr. returnState, returnDeviceList and
 * returnDeviceSEList all parse that same string, so getDeviceData must be called first on the same
 * instance. Each of them parses the string again on every call.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDAL {
	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;
	private Context contextCon;

	private int state;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	/**
	 * Raw reply shared by the three return methods. It is replaced on each getDeviceData call.
	 */
	private String resultStr;
	private ResolveData resolveData;
	
	/**
	 * 获取设备列表数据
	 * @param context
	 * @param ID
	 * @param TypeID
	 * @param IsAll
	 */
	public void getDeviceData(Context context, int ID, int TypeID,
			boolean IsAll) {
		this.IDInt = ID;
		this.TypeIDInt = TypeID;
		this.contextCon = context;
		this.isAllB = IsAll;
		resolveData = new ResolveData();
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB);
	}

	/**
	 * 注意：获取设备列表webService
	 * 
	 * @param context
	 * @param ID
	 * @param TypeID
	 * @param IsAll
	 * @return
	 */
	private String getDeviceList(Context context, int ID, int TypeID,
			boolean IsAll) {
		WebService ws = new WebService(context, "GetDeviceList");

		List<WebServiceProperty> proList = new LinkedList<WebServiceProperty>();
		// 添加属性
		proList.add(new WebServiceProperty("ID", ID));
		// Page 1 with a page size of 100000 requests the whole list in one call instead of paging
		// through it.
		proList.add(new WebServiceProperty("PageNo", 1));
		proList.add(new WebServiceProperty("PageCount", 100000));
		proList.add(new WebServiceProperty("TypeID", TypeID));
		proList.add(new WebServiceProperty("IsAll", IsAll));
		// The map type is fixed to "Baidu" here, while the history request takes it as a
		// parameter.
		proList.add(new WebServiceProperty("MapType", "Baidu"));

		ws.SetProperty(proList);
		String result = ws.Get("GetDeviceListResult");
		return result;
	}

	/**
	 * 根据result返回相应的状态字整型值
	 * @return 状态字字整型值
	 */
	public int returnState() {
		// The literal "Error" is checked before parsing, so the parser never receives it. Every
		// other string is handed to ResolveData.returnState.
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
	 * 根据result返回mapList数组
	 * @return mapList数组
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	/**
	 * Parses the same stored reply as returnDeviceList but builds DeviceStatusSEModel items, so
	 * both forms can be read from one fetch.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
