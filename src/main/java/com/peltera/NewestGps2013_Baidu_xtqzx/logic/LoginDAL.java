/*
 * Logs in through the Login web service with account, password and login type, stores the raw
 * reply, and exposes a status, a login type, a user model and a device model that ResolveData
 * parses from that reply. getLoginData has to be called before any return method, since it creates
 * the parser and fills the stored reply. Unlike Login2DAL it sends no ParamList field and logs
 * nothing.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/*****************************
 * 登录
 *****************************/
public class LoginDAL {

	private ResolveData resolveData; // 解析获取数据实例
	private Context contextCon;
	private String accountStr; // 帐号。
	private String passwordStr; // 密码。
	private int loginTypeInt; // 登录类型。
	private String result;
	private UserInfoModel userInfo;// 保存登录的用户信息
	private DeviceInfoModel deviceInfo;// 保存登录的设备信息
	private int state; // 返回用户名密码状态
	
	public void getLoginData(Context context, String accountStr,
			String passwordStr, int loginTypeInt) {

		this.accountStr = accountStr;
		this.passwordStr = passwordStr;
		this.loginTypeInt = loginTypeInt;
		this.contextCon = context;

		resolveData = new ResolveData();
		
		// Each call replaces the stored reply, so the return methods reflect only the latest
		// attempt.
		result = Login(contextCon, this.accountStr, this.passwordStr,this.loginTypeInt);
	}

	/***********************************
	 * 获取登录
	 **********************************/
	private String Login(Context context, String accountStr, String passwordStr, int loginTypeInt) {
		WebService ws = new WebService(context, "Login");
		
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>(); // 储存参数队列
		properties.add(new WebServiceProperty("Name", accountStr)); // 帐号
		properties	.add(new WebServiceProperty("Pass", passwordStr)); 	// 密码
		properties.add(new WebServiceProperty("LoginType", loginTypeInt)); // 登录类型
		ws.SetProperty(properties);
		// The reply is read from the LoginResult field and returned untouched.
		String result = ws.Get("LoginResult"); 
		
		return result;
		
	}

	/***********************************
	 * 返回登录状态
	 **********************************/
	public int returnState() {
		int state;

		// An "Error" reply yields status 100 directly; every other reply is passed to
		// resolveData.returnState for parsing.
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}

	/***********************************
	 * 返回登录类型
	 **********************************/
	public int returnLoginType() {
		// There is no "Error" check here, so the parser receives that reply as is.
		state=resolveData.returnLoginType(result);
		return state;
	}

	/**********************************
	 * 返回用户信息
	 **********************************/
	public UserInfoModel returnUserModel() {// 返回用户信息公共方法接口

		// Parsed anew on each call from the same stored reply.
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	/**********************************
	 * 返回设备信息
	 **********************************/
	public DeviceInfoModel returnDeviceModel() {// 返回设备信息公共方法接口

		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}


}
