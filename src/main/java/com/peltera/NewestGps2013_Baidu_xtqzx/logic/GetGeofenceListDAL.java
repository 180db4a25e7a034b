/*
 * Loads the geofences of one device from the "GetGeofenceList" web-service method for a map type
 * chosen by the caller. getGetGeofenceList stores the device id, creates the ResolveData parser
 * and keeps the raw reply in resultStr. returnState and returnGeofenceModelList both read that
 * reply, so they work only after that call. returnState turns a literal "Error" reply into 100 and
 * otherwise asks ResolveData.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetGeofenceListDAL {
    private int IDInt;
    private int TypeIDInt;
    private boolean isAllB;

    private Context contextCon;
    private int state;
    private String resultStr;
    private ArrayList<DeviceStatusSEModel> deviceListSE;
    private ArrayList<DeviceStatusModel> deviceList;
    private ResolveData resolveData;

    public void getGetGeofenceList(Context context, int id,String maptype){
    	IDInt = id;
        contextCon = context;
        resolveData = new ResolveData();

        resultStr = GetGeofenceList(contextCon, IDInt, maptype);
    }

    private String GetGeofenceList(Context context, int id,String maptype) {
        WebService ws = new WebService(context,
        		"GetGeofenceList");

        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        list.add(new WebServiceProperty("DeviceID", id));
        list.add(new WebServiceProperty("mapType", maptype));
        

        ws.SetProperty(list);
        // Logs the inputs before the call and the raw reply after it, both under the
        // "GetGeofenceList" tag, so a request can be matched to its answer.
        Log.i("GetGeofenceList","DeviceID="+id+",mapType="+maptype);	
        String result = ws.Get("GetGeofenceListResult");
        Log.i("GetGeofenceList","请求结果="+result);
        return result;
    }

    public int returnState() {
    	int state;
    	if(resultStr.equals("Error")){
    		state = 100;
    	}else{
    		state = resolveData.returnState(resultStr);
    	}
    	return state;
    }

    public ArrayList<GeofenceModel> returnGeofenceModelList(){    	
    	// The list returned is the one ResolveData builds from resultStr, not the empty list
    	// created on this line. It is rebuilt from the stored reply on every call.
    	ArrayList<GeofenceModel> geofenceList = new ArrayList<GeofenceModel>();
    	geofenceList = resolveData.returnGeofenceModelList(resultStr);   	
        return geofenceList;
    }

}
