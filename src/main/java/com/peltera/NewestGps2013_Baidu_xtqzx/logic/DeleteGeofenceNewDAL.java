/*
 * Sends a request to delete one geofence of a device through the WebService helper, then turns the
 * server's reply code into a readable status message. deleteGeofenceNew must run first, because it
 * stores the raw reply in the result field that returnStateStr reads. Four known codes are mapped
 * to string resources, and any other reply is passed back unchanged.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

public class DeleteGeofenceNewDAL {
	private Context contextCon;
	
	private int deviceIDInt;
	
	/**
	 * Raw reply from the last deleteGeofenceNew call. It stays null until that call has run.
	 */
	private String result;
	
	private Resources res;// 资源对象实例
	private String resultStr;
	
	/**
	 * 删除电子围栏
	 * @param context
	 * @param deviceIDInt
	 * @param FenceNoInt
	 */
	public void deleteGeofenceNew(Context context,int deviceIDInt,int FenceNoInt)
	{
		this.contextCon=context;
		result = DeleteGeofenceNew(contextCon, deviceIDInt, FenceNoInt);
	}
	
	/**
	 * 注意：发送删除电子围栏WebService请求
	 * @param context
	 * @param deviceIDInt
	 * @param FenceNoInt
	 * @return
	 */
	private String DeleteGeofenceNew(Context context,int deviceIDInt,int FenceNoInt) {
		
		// "DeleteGeofenceNew" names the remote method, and the two properties added below become
		// its parameters. ws.Get then reads the "DeleteGeofenceNewResult" field of the reply.
		WebService ws = new WebService(context, "DeleteGeofenceNew");
		List<WebServiceProperty> proList = new LinkedList<WebServiceProperty>();
		// 添加属性
		proList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		proList.add(new WebServiceProperty("FenceNo", FenceNoInt));
		ws.SetProperty(proList);
		Log.v("DeleteGeofenceNew传入的数据", "DeviceID=" + deviceIDInt+",FenceNo="+FenceNoInt);
		String result = ws.Get("DeleteGeofenceNewResult");
		Log.v("DeleteGeofenceNew返回的数据", "result=" + result);
		return result;
	}
	
	/**
	 * 根据result返回相应的状态字字符串值
	 * @param context
	 * @return 状态字字符串值
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		}else{
			// Unknown codes fall through as-is, so a reply of "Error" comes back as "Error" rather
			// than as a resource string.
			resultStr = result;
		}
		return resultStr;
	}
}
