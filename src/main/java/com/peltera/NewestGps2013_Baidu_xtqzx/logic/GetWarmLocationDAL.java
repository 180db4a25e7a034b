/*
 * Fetches the position linked to one warning record from the "GetWarnLatLng" web-service method
 * and returns the reply text unparsed. getWarmLocationData must be called before
 * returnWarmLocationStr, which returns null until then.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {    
	
    private String resultStr;
    private int exceptionIDInt;
    
    private Context contextCon;
    
	public void getWarmLocationData(Context context,int exceptionID) {
		exceptionIDInt = exceptionID;
		contextCon = context;

		resultStr = getWarmLocationList(contextCon, exceptionIDInt);
	}
	
	private String getWarmLocationList(Context context, int exceptionID) {		
		WebService ws = new WebService(context, "GetWarnLatLng");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ExceptionID", exceptionID));
		// The map type is a fixed constant, and only the exception id comes from the caller.
		list.add(new WebServiceProperty("MapType", "Baidu"));
		ws.SetProperty(list);
		String result = ws.Get("GetWarnLatLngResult");
		Log.i("getWarmLocationList", result);
		return result;
	}

    /**
     * Returns the stored reply unchanged, with no check for error replies.
     */
    public String returnWarmLocationStr() {        
    	return resultStr;
    }
}
