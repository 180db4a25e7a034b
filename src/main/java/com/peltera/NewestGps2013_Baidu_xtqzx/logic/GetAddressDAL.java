/*
 * Turns a latitude/longitude pair into an address through the "GetAddressByLatlng" web-service
 * method, with the map type fixed to "baidu" and the language passed through. getAddressData must
 * run first, since returnAddress only returns the stored resultStr and gives null before that. A
 * reply of "Error" or "anyType{}" becomes an empty string, and any other reply has its wide
 * characters folded to narrow ones.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {
    
    private String LatStr;
    private String LngStr;
    private String LanguageStr;   
    private String resultStr;
    
    private Context contextCon;

    public void getAddressData(Context context, String Lat, String Lng,String Language){
        LatStr = Lat;
        LngStr = Lng;
        LanguageStr = Language;
        contextCon = context;

        resultStr = getAddress(contextCon, LatStr, LngStr,LanguageStr);
    }

    private String getAddress(Context context, String Lat, String Lng,String Language) {
        WebService ws = new WebService(context,
        		"GetAddressByLatlng");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        list.add(new WebServiceProperty("Lat", Lat));
        list.add(new WebServiceProperty("Lng", Lng));
        list.add(new WebServiceProperty("MapType", "baidu"));
        list.add(new WebServiceProperty("Language", Language));
        ws.SetProperty(list);
        String result = ws.Get("GetAddressByLatlngResult");
        if(result.equals("Error")){
        	result = "";
        }else if(result.equals("anyType{}")){
        	result = "";
        }else{
        	char c[] = result.toCharArray();  
    		// Each char is rewritten in place, and code 12288 becomes 32 and skips the range test.
    		// Any code strictly between 65280 and 65375 is shifted down by 65248, so 65313 becomes
    		// 65. The bounds 65280 and 65375 themselves, and all other chars, pass through
    		// unchanged.
    		for(int i=0;i<c.length;i++){  
    			if (c[i] == 12288) {  
    				// 特殊处理空格（全角空格）  
    				c[i] = (char) 32;  
    				continue;  
    			}  
    			if (c[i] > 65280 && c[i] < 65375){
    				c[i] = (char) (c[i] - 65248);
    			}
    		}  
    		result =  new String(c);
        }
        return result;
    }
    
    public String returnAddress(){
    	return resultStr;
    }

}
