/*
 * Sends a vibration on/off setting for one device to the remote VibrationSet web service and turns
 * the reply code into a prompt string. getVibrationSetData builds the request through the private
 * VibrationSet method and keeps the raw reply in the result field. returnStateStr then reads that
 * field, so it must be called afterwards on the same instance. Replies 1001, 1002 and 2001 map to
 * the geoFence_status string resources, and any other reply is returned unchanged.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

public class VibrationSetDAL {
	// 定义web service返回对象
		private String result;
		private String resultStr;
		
		// 定义模型对象
		private UserInfoModel userInfo;
		private DeviceInfoModel deviceInfo;
		private ResolveData resolveData;
		
		/**
		 * Kept from the last getVibrationSetData call and handed on to the WebService request.
		 */
		private Context contextCon;
		private Resources res;
		
		private int state;
		
		/**
		 * 震动设置
		 * @param context 调用上下文。一般为this
		 * @param DeviceID 设备ID
		 * @param Switch 0=关 1=开
		 */
		public void getVibrationSetData(Context context, int DeviceID, String Switch){
			contextCon = context;
			resolveData = new ResolveData();
			result = VibrationSet(contextCon, DeviceID, Switch);
		}
		
		/**
		 * 远程震动设置
		 * @param context 调用上下文。一般为this
		 * @param DeviceID 设备ID
		 * @param Switch 0=关 1=开
		 * @return 服务返回结果
		 */
		private String VibrationSet(Context context, int DeviceID, String Switch) {
			// 创建webService对象
			WebService ws = new WebService(context, "VibrationSet");

			// 创建属性信息对象列表
			List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

			// 向列表对象添加参数信息
			list.add(new WebServiceProperty("deviceID", DeviceID));
			// Switch goes out as the Status property in its string form, such as "0" or "1", with
			// no conversion to a number.
			list.add(new WebServiceProperty("Status", Switch));

			// 向webService对象添加属性信息
			ws.SetProperty(list);

			Log.i("VibrationSet", "请求参数:DeviceID="+DeviceID+",Switch="+Switch);			
			
			// 调用webService并返回结果
			String result = ws.Get("VibrationSetResult");

			return result;
		}
	
		/**
		 * 解析返回数据,根据返回状态码显示对应提示
		 * @param context
		 * @return 提示文字
		 */
		public String returnStateStr(Context context){
			res = context.getResources();
			// Codes are compared as exact strings, so a reply like " 1001" with a space falls
			// through to the else branch.
			if (result.equals("1001")) {
				resultStr=res.getString(R.string.geoFence_status_1001);
			}else if (result.equals("1002")) {
				resultStr=res.getString(R.string.geoFence_status_1002);
			}else if(result.equals("2001")){
				resultStr=res.getString(R.string.geoFence_status_2001);
			}else{
				// Any other reply text is passed through as is, e.g. "3001" comes back as "3001".
				resultStr = result;
			}
			
			Log.i("VibrationSet", "请求返回="+result+","+resultStr);
			
			return resultStr;
		}
}
