/*
 * Asks the "GetResponse" web-service method for the reply to an earlier command, identified by its
 * command id. getResponse stores the id and makes the blocking call. returnStateStr then returns
 * that raw reply, with an "anyType{}" answer turned into an empty string.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetResponseDAL {
	
	private String commandIDStr;
	private String resultStr;
	private Context contextCon;
	
	private String result;
    
    private Resources res;

	public void getResponse(Context context, String commandID) {
		commandIDStr = commandID;
		contextCon = context;

		result = GetResponse(contextCon, commandIDStr);
	}

	private String GetResponse(Context context, String commandID) {
		WebService ws = new WebService(context,
				"GetResponse");
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The id is taken from the commandIDStr field, which getResponse sets just before calling
		// here, so that order must be kept.
		list.add(new WebServiceProperty("CommandID", commandIDStr));
		Log.i("GetResponse","请求参数：CommandID="+commandIDStr);
		ws.SetProperty(list);
		String result = ws.Get("GetResponseResult");

		return result;
	}
	
	public String returnStateStr(Context context) {
		Log.i("GetResponse","请求返回="+result);
		// trim is used only for this comparison. So " anyType{} " also maps to "", while any other
		// reply is returned with its whitespace intact.
		if(result.trim().equals("anyType{}")){
			resultStr = "";
		}else{
			resultStr = result;
		}		
		return resultStr;
	}

}
