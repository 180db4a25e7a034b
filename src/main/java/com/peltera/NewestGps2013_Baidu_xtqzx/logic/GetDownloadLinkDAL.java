/*
 * Asks the "GetDownloadLink" web-service method for a download link and exposes the reply as a
 * status code and a message. getDownloadLink must be called first, because it fills result and
 * creates the ResolveData parser that returnState relies on. returnState maps a literal "Error"
 * reply to 100 and otherwise defers to ResolveData.returnState. returnMessage reads the "Message"
 * field of the JSON reply.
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

public class GetDownloadLinkDAL {
    private Context contextCon;
    private String result;
    private ResolveData resolveData;

    public void getDownloadLink(Context context){
    	contextCon = context;

        result = Updata(contextCon);
        resolveData = new ResolveData();
    }

    private String Updata(Context context) {
        WebService ws = new WebService(context, "GetDownloadLink");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        // Every request value is fixed here: type 1, the map type "baidu" and client 1. Nothing
        // comes from the caller.
        list.add(new WebServiceProperty("type", 1));
        list.add(new WebServiceProperty("mapType ", "baidu")); 
        list.add(new WebServiceProperty("client", 1)); 
        ws.SetProperty(list);
        String result = ws.Get("GetDownloadLinkResult");
        return result;
    }

    public int returnState() {
    	int state;   	
    	if(result.equals("Error")){
    		state = 100;
    	}else{
    		state = resolveData.returnState(result);
    	}
        Log.v("GetDownloadLinkResult",state+"");
    	return state;
    }
    
    /**
     * If the reply is not JSON or lacks a "Message" key, the JSONException is printed and an empty
     * string is returned instead.
     */
    public String returnMessage(){
    	String strRes = "";
		try {
			JSONObject js = new JSONObject(result);
			strRes = js.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "messagetype=" + strRes);
    	return strRes;
    }

}
