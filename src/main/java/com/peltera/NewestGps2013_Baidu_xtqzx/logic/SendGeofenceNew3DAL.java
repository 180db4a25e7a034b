package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

/**
* @类描述：添加电子围栏3接口
*/
public class SendGeofenceNew3DAL {
	private Context contextCon; // 公共上下文对象
	private int deviceIDInt; // 当前设备号
	private String latStr; // 纬度
	private String lngStr; // 经度
	private int radiusInt; // 半径

	private String result; // 返回结果
	private String resultStr; // 提示字符串

	private Resources res;

	public SendGeofenceNew3DAL() {
	}

	/**
	 * 设置电子围栏
	 * 
	 * @param context
	 *            上下文对象
	 * @param deviceID
	 *            当前设备号
	 * @param FenceName
	 *            电子围栏名字
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param radius
	 *            半径
	 * @param type
	 *            报警类型
	 */
	public void sendGeofenceNew3(Context context, int deviceID,
			String FenceName, String lat, String lng, int radius, String type, String alarmModel) {
		this.contextCon = context;
		// returnStateStr reads result, so this call must come first.
		result = SendGeofenceNew(contextCon, deviceID, FenceName, lat, lng,
				radius, type, alarmModel);
	}

	/**
	 * 设置电子围栏
	 * 
	 * @param context
	 *            上下文对象
	 * @param deviceID
	 *            当前设备号
	 * @param FenceName
	 *            电子围栏名字
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param radius
	 *            半径
	 * @param type
	 *            报警类型
	 * @param alarmModel          
	 *           电子围栏报警模式
	 * @return 返回结果
	 */
	private String SendGeofenceNew(Context context, int deviceID,
			String FenceName, String lat, String lng, int radius, String type, String alarmModel) {
		WebService ws = new WebService(context, "SendGeofenceNew3");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("FenceName", FenceName));
		list.add(new WebServiceProperty("Lat", lat));
		list.add(new WebServiceProperty("Lng", lng));
		list.add(new WebServiceProperty("Radius", radius));
		list.add(new WebServiceProperty("alarmType", type));
		// alarmModel is added before MapType here, while SendGeofenceEdit2 adds it after. The
		// LinkedList keeps insertion order.
		list.add(new WebServiceProperty("alarmModel", alarmModel));
		// MapType is always "baidu"; callers cannot override it.
		list.add(new WebServiceProperty("MapType", "baidu"));
		Log.i("SendGeofenceNew3", "传入的参数：" + "deviceIDInt=" + deviceID
				+ ",FenceName=" + FenceName + "/n,latStr=" + lat + ",lngStr="
				+ lng + ",radiusInt=" + radius + ",alarmType=" + type+ ",alarmModel=" + alarmModel);
		ws.SetProperty(list);
		// The result key is the service name plus "Result", so the two must change together.
		String result = ws.Get("SendGeofenceNew3Result");
		Log.i("SendGeofenceNew3", "返回的结果：" + result);
		return result;
	}

	/**
	 * @function 设置电子围栏 成功和失败
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// The same five codes as SendGeofenceNew2DAL are mapped here. Any other reply is returned
		// unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001); // 发送成功
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002); // 未知错误
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);// 设备类型不支持该功能
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001); // 电子围栏数量超出限制
		}  else if (result.equals("2005")) {
			resultStr = res.getString(R.string.geoFence_status_2005); // 暂时不支持该功能
		} else {
			resultStr = result;
		}
		return resultStr;
	}
}
