/*
 * Fetches one page of warning records from the "GetWarnList" web-service method, filtered by id,
 * type and time zone, and hands the reply to ResolveData. getWarmListData must be called first: it
 * saves the inputs, creates the parser and stores the raw reply in resultStr. returnState then
 * returns 100 for a literal "Error" reply or the parsed state. returnWarmList builds the
 * WarmListModel list from the same reply, reparsing it each time it is called.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarmListDAL {
    private int IDInt;
    private int pageNoInt;
    private int pageCountInt;
    private int typeIDInt;
    private String timeZoneStr;

    private String resultStr;
    private Context contextCon;
    private int state;
    private ResolveData resolveData;    
    private ArrayList<WarmListModel> warmList;

    public void getWarmListData(Context context, int ID,int pageNo,int pageCount,int typeID, String timeZone){
        IDInt = ID;
        pageNoInt = pageNo;
        pageCountInt = pageCount;
        typeIDInt = typeID;
        timeZoneStr = timeZone;
        contextCon = context;
        resolveData = new ResolveData();

        resultStr = getWarmList(contextCon, IDInt,pageNoInt,pageCountInt,typeIDInt,timeZoneStr);
    }

    /**
     * The values go out as given, with no range or null checks. Page numbering and size limits are
     * whatever the request carries.
     */
    private String getWarmList(Context context, int ID,int pageNo,int pageCount,int typeID,String timeZone) {
        WebService ws = new WebService(context, "GetWarnList");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        // Each value is logged right after it is added, under the "GetWarnList" tag, so the log
        // lists ID, PageNo, PageCount, TypeID and TimeZones in request order.
        list.add(new WebServiceProperty("ID", ID)); 
        Log.i("GetWarnList",ID+"");
        list.add(new WebServiceProperty("PageNo", pageNo)); 
        Log.i("GetWarnList",pageNo+"");
        list.add(new WebServiceProperty("PageCount", pageCount)); 
        Log.i("GetWarnList",pageCount+"");
        list.add(new WebServiceProperty("TypeID", typeID)); 
        Log.i("GetWarnList",typeID+"");
        list.add(new WebServiceProperty("TimeZones", timeZone));         
        Log.i("GetWarnList",timeZone+"");
        ws.SetProperty(list);
        String result = ws.Get("GetWarnListResult");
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

    /**
     * Also keeps the parsed list in warmList, replacing the list from any earlier call.
     */
    public ArrayList<WarmListModel> returnWarmList(){    	
    	 warmList =  resolveData.returnWarmList(resultStr);
         return warmList;
    }
}
