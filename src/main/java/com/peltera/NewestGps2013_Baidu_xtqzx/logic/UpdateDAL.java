/*
 * Asks the GetVersion web service about the app version for a given current version and keeps the
 * raw reply. getVersionData must be called first; it stores the reply in result and creates the
 * parser. returnState reads that reply, giving 100 for the literal "Error" and otherwise deferring
 * to ResolveData; returnMessage reads the Message field from it as JSON.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateDAL {
	private Context contextCon;// 上下文
	private String versionNum;// 版本号
	private String result;// 返回结果
	private ResolveData resolveData;// 解析数据类

	/**
	 * 调用接口
	 * @param context 上下文
	 * @param versionNumber 版本号
	 */
	public  void getVersionData(Context context, String versionNumber) {
		contextCon = context;
		// The parser is created after the network call returns; returnState needs both result and
		// resolveData set by this method.
		result = Updata(contextCon, versionNumber);
		resolveData = new ResolveData();
	}

	/**
	 * 获取版本信息
	 * @param context 上下文
	 * @param versionNumber 版本号
	 * @return 接口返回结果
	 */
	private String Updata(Context context, String versionNumber) 
	{
		WebService ws = new WebService(context, "GetVersion");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("type", 1));
		list.add(new WebServiceProperty("mapType ", "baidu"));
		list.add(new WebServiceProperty("currVersion ", versionNumber));
		list.add(new WebServiceProperty("client", 1));
		ws.SetProperty(list);
		String result = ws.Get("GetVersionResult");
		return result;
	}

	/**
	 * 返回成功与否
	 * @return state
	 */
	public int returnState() {
		int state = 0;
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}

	/**
	 * 更新返回信息
	 * @return 返回结果中的 Message
	 */
	public String returnMessage() {
		// If the reply is not JSON or has no Message field, the exception is printed and the empty
		// string is returned; the plain reply "Error" ends up this way too.
		String messagetype = "";
		try {
			JSONObject jsonO = new JSONObject(result);
			messagetype = jsonO.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("state", "messagetype=" + messagetype);
		return messagetype;
	}
}
