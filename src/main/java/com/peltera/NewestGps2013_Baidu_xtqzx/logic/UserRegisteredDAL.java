/*
 * Submits a user-registration request to the UserRegistered web service and keeps the raw reply
 * for a status check. getUserRegisteredData creates the parser and stores the reply in result.
 * returnState must come after it: it gives 100 for the literal reply "Error" and otherwise returns
 * the state the parser reads from the reply.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户注册
 */
public class UserRegisteredDAL {
	private String result;// 返回的结果
	private int state;// 状态
	private ResolveData resolveData;// 解析类

	/**
	 * 用户注册
	 * 
	 * @param context
	 *        上下文
	 */
	public void getUserRegisteredData(Context context, String UserName, String LoginName, String Password, String DeviceIMEI, String DeviceSIM,
			String Contact, String PhoneNumber) {
		resolveData = new ResolveData();
		result = UserRegistered(context, UserName, LoginName, Password, DeviceIMEI, DeviceSIM, Contact, PhoneNumber);
	}

	/**
	 * @return 接口返回结果
	 */
	private String UserRegistered(Context context, String UserName, String LoginName, String Password, String DeviceIMEI, String DeviceSIM,
			String Contact, String PhoneNumber) {
		WebService ws = new WebService(context, "UserRegistered");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Parameters map to differently named service properties: DeviceIMEI is sent as
		// SerialNumber, PhoneNumber as ContactPhone and DeviceSIM as PhoneNumber, so swapping
		// arguments changes which field the server receives.
		list.add(new WebServiceProperty("SerialNumber", DeviceIMEI));
		list.add(new WebServiceProperty("LoginName", LoginName));
		list.add(new WebServiceProperty("UserName", UserName));
		list.add(new WebServiceProperty("Password", Password));
		list.add(new WebServiceProperty("Contact", Contact));
		list.add(new WebServiceProperty("ContactPhone", PhoneNumber));
		list.add(new WebServiceProperty("PhoneNumber",DeviceSIM));
		ws.SetProperty(list);
		// Every request field except Password, and then the reply, are written to the Android log
		// under the tag UserRegistered.
		Log.i("UserRegistered", "请求参数:DeviceIMEI=" + DeviceIMEI +",LoginName=" + LoginName +",UserName=" + UserName +
				",Contact=" + Contact +",PhoneNumber=" + PhoneNumber+",DeviceSIM=" + DeviceSIM);
		String result = ws.Get("UserRegisteredResult");
		Log.i("UserRegistered", "请求返回=" + result);
		return result;
	}

	/**
	 * 返回注册接口是否调用成功，100 表示调用出错
	 * 
	 * @return state 状态
	 */
	public int returnState() {
		int state = 0;
		// result is null before getUserRegisteredData runs, so calling returnState first throws
		// NullPointerException.
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}

}
