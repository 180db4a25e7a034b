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

/**
 * @function 获得设备列表
 */
public class SearchAllDeviceDAL {
	private Context contextCon; // 公共上下文对象
	private int IDInt; // 当前用户的用户ID或一级账号ID
	private int TypeIDInt; // 列表类型

	private int state; // 调用WebService的返回状态
	private String resultStr; // 调用WebService返回的结果字符串
	private ArrayList<DeviceStatusModel> deviceList; // 存放设备数据的数据实体
	private ArrayList<DeviceStatusSEModel> deviceListSE; // 获取所有设备状态
	private boolean isAllB; // true获得所有子用户设备
	private ResolveData resolveData; // 解析数据对象

	public SearchAllDeviceDAL() {
	}

	/**
	 * @function 获得设备数据
	 * @param context
	 *            公共上下文对象
	 * @param ID
	 *            当前用户的用户ID或一级账号ID
	 * @param TypeID
	 *            列表类型
	 * @param isAll
	 *            是否获得所有子用户设备
	 */
	public void getDeviceData(Context context, int ID, int TypeID,
			boolean isAll) {
		this.IDInt = ID;
		this.TypeIDInt = TypeID;
		this.contextCon = context;
		this.isAllB = isAll;

		resolveData = new ResolveData(); // 解析数据对象
		// This blocks until ws.Get returns, and the raw reply is kept in resultStr so it can be
		// parsed later.
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB); // 获得设备数据
	}

	/**
	 * @function 获得设备数据
	 * @param context
	 *            公共上下文对象
	 * @param ID
	 *            当前用户的用户ID或一级账号ID
	 * @param TypeID
	 *            列表类型
	 * @param isAll
	 *            是否获得所有子用户设备
	 * @return 返回结果字符串
	 */
	private String getDeviceList(Context context, int ID, int TypeID,
			boolean isAll) {
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", ID));
		// Page 1 with a page size of 100000 brings the whole list back in one request, for
		// accounts with up to 100000 devices.
		list.add(new WebServiceProperty("PageNo", 1)); // 页数
		list.add(new WebServiceProperty("PageCount", 100000)); // 设备个数
		list.add(new WebServiceProperty("TypeID", TypeID));
		list.add(new WebServiceProperty("IsAll", isAll));

		ws.SetProperty(list);
		String result = ws.Get("GetDeviceListResult");
		return result;
	}

	/**
	 * @function 获取返回结果的状态
	 * @return state=100表示网络或者GPS不给力，其余由解析结果决定
	 */
	public int returnState() {
		// Only the exact string "Error" maps to state 100. Any other reply is handed to the
		// parser, which decides the state.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * @function 获得设备列表的数据实体
	 * @return 设备列表
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		// Every call parses resultStr again and replaces deviceList; nothing is cached between
		// calls.
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	/**
	 * @function 获得简单设备列表
	 * @return arraylist
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
