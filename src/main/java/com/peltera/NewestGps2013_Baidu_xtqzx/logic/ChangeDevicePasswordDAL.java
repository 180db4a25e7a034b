/*
 * Changes a device's password through the ChangeDevicePassword web method, sending the device ID
 * with the old and new passwords. getChangeDevicePasswordData performs the blocking call and keeps
 * the reply, which returnState reads afterwards. The arguments are also copied into fields, but
 * only result is read later.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangeDevicePasswordDAL {
	private Context contextCon;
	private ResolveData resolveData;
	private int state, deviceid;
	private String oldpassword, newpassword;
	private String result;

	public void getChangeDevicePasswordData(Context context, int deviceid, String oldpassword, String newpassword) {
		this.deviceid = deviceid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		contextCon = context;
		resolveData = new ResolveData();
		result = ChangeDevicePassword(contextCon, deviceid, oldpassword, newpassword);
	}

	private String ChangeDevicePassword(Context context, int deviceid, String oldpassword, String newpassword) {
		WebService ws = new WebService(context, "ChangeDevicePassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceid));
		list.add(new WebServiceProperty("OldPass", oldpassword));
		list.add(new WebServiceProperty("NewPass", newpassword));
		ws.SetProperty(list);
		String result = ws.Get("ChangeDevicePasswordResult");
		return result;
	}

	/**
	 * Valid only after getChangeDevicePasswordData has set result. "Error" maps to 100, and any
	 * other reply is decoded by ResolveData.
	 */
	public int returnState() {
		int state;
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}
}
