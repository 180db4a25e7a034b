/*
 * Links a device, given by its serial number, to a user through the AddDeviceToUser web method.
 * getAddDeviceToUserData makes the blocking call and keeps the raw reply, and returnState later
 * turns that reply into a status code.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AddDeviceToUserDAL {
	
	 private Context contextCon;
	 private ResolveData resolveData;
	 private String result;
	 
	  public void getAddDeviceToUserData(Context context,int userid,String IMEI)
	  {   
	      contextCon = context;
	      resolveData = new ResolveData();
	      result = AddDeviceToUser(contextCon,userid,IMEI);
	      
	  }
	  
	  private String AddDeviceToUser(Context context,int userid,String IMEI){
		  WebService ws = new WebService(context, "AddDeviceToUser");
	      List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
	      list.add(new WebServiceProperty("userID", userid));
	      list.add(new WebServiceProperty("SerialNumber", IMEI));
	      ws.SetProperty(list);	        
	      String result = ws.Get("AddDeviceToUserResult");	        
	      return result;  		
	    }
	  
	  /**
	   * Call only after getAddDeviceToUserData, since result is null until then. A reply of
	   * "Error" maps to 100, and anything else is decoded by ResolveData.
	   */
	  public int returnState(){
		  int state;
		  if (result.equals("Error")) {
			state = 100;
		  } else {
			state = resolveData.returnState(result);
		  }
		  return state;
	    }


}
