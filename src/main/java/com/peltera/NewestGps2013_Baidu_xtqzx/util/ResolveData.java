/*
 * Turns JSON reply strings into the app's model objects. Each public method parses one string with
 * org.json, reads a fixed set of keys and returns a number, a filled model or a list of models.
 * The methods never call one another, but they share instance fields, so each call overwrites the
 * parsed object, the scratch object and the result field it uses. Every method catches
 * JSONException itself and prints it. The caller then receives whatever the result field held when
 * the exception hit, so calls on one instance must not overlap.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {
	/**
	 * Root object of the most recent parse; every method replaces it before reading any key.
	 */
	private JSONObject jsonObject;
	/**
	 * Scratch object for a nested object or the current array element, rewritten on each loop
	 * pass.
	 */
	private JSONObject jsonObjectTemp;
	/**
	 * Result slot shared by returnMessageType, returnUserID and returnState, so a failed parse in
	 * one of them returns the number last stored by any of the three. For example, after
	 * returnMessageType reads Type 3, a returnState call on text lacking "state" also returns 3.
	 */
	private int state;
	private int LastLocID;
	private int loginType;
	private String userInfoStr;
	private String deviceInfoStr;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private ArrayList<UserGroupModel> groupList;
	private UserGroupModel userGroup;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private DeviceHistoryModel deviceHistory;
	private ArrayList<WarmListModel> warmList;
	private WarmListModel warmListMod;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private ArrayList<FaultModel> faultList;
	private FaultModel faultModel;
	private DrivingModel drivingModel;
	private DrivingDestinationModel drivingDestinationModel;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private MonthStatisModel monthStatisModel;
	private AvgFuelModel avgFuelModel;
	/**
	 * Length of the array in the latest list parse; it only matters during that call.
	 */
	private int arrayLength;
	private DeviceDetailModel deviceDetail;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	private String lastDeviceUtcDate;
	private TrackingModel trackingMod;

	

	/**
	 * Reads the integer "Type" key of a reply and logs it. With Android's org.json, getInt also
	 * accepts a numeric string such as "5". On bad text or a missing key, the method returns 0 or
	 * the last value stored in state.
	 */
	public int returnMessageType(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("Type");

		} catch (JSONException e) {
			// The exception is swallowed, so the log line below still runs and reports whatever
			// state already held.
			e.printStackTrace();
		}
		Log.i("state", "messagetype=" + state);
		return state;

	}
	
	/**
	 * Reads "n_builder_id" into the same shared state slot as the message type, so its result
	 * overwrites any earlier one. The log tag labels it studentid.
	 */
	public int returnUserID(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("n_builder_id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "studentid=" + state);
		return state;

	}

	/**
	 * Unlike the other integer readers, this uses its own loginType slot. A failure here returns
	 * the previous login type or 0, never a message type.
	 */
	public int returnLoginType(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			loginType = jsonObject.getInt("loginType");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginType;

	}

	/**
	 * Reads the "state" key; this reader writes no log line.
	 */
	public int returnState(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("state");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return state;
	}
	
	/**
	 * The model is created before any key is read, so a key missing midway returns a partly filled
	 * new model. If "sn" is absent, only id, speedLimit and name are set. Only text that fails to
	 * parse at all returns the previous call's model, or null on first use.
	 */
	public DeviceDetailModel returnDeviceDetailModel(
			String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			deviceDetail = new DeviceDetailModel();
			deviceDetail.id = jsonObject.getInt("id");
			deviceDetail.speedLimit=jsonObject.getInt("speedLimit");
			deviceDetail.name = jsonObject.getString("name");
			deviceDetail.sn=jsonObject.getString("sn");
			deviceDetail.type=jsonObject.getString("type");
			deviceDetail.phone=jsonObject.getString("phone");
			deviceDetail.carNum=jsonObject.getString("carNum");
			deviceDetail.userName=jsonObject.getString("userName");
			deviceDetail.cellPhone=jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime=jsonObject.getString("hireExpireTime");
			deviceDetail.createTime=jsonObject.getString("createTime");
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail;
	}
	


	/**
	 * Returns the integer "lastLocationID"; a failure returns the previously stored id, or 0.
	 */
	public int returnLastLocID(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			LastLocID = jsonObject.getInt("lastLocationID");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
	}

	/**
	 * String counterpart of returnLastLocID; a failure returns the previous date string, or null
	 * on first use.
	 */
	public String returnLastDeviceUtcDate(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}

	/**
	 * Reads the nested "userInfo" value as text and parses it a second time. getString turns an
	 * embedded object into its JSON text, so both an embedded object and a string holding JSON are
	 * accepted. The model is created only after both parses succeed. A missing or malformed
	 * "userInfo" therefore returns the earlier user, or null.
	 */
	public UserInfoModel returnUserModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			userInfoStr = jsonObject.getString("userInfo");
			Log.i("userInfo", userInfoStr);

			jsonObjectTemp = new JSONObject(userInfoStr);

			userInfo = new UserInfoModel();
			userInfo.userID = jsonObjectTemp.getInt("userID");
			userInfo.userName = jsonObjectTemp.getString("userName");
			userInfo.loginName = jsonObjectTemp.getString("loginName");
			userInfo.timeZone = jsonObjectTemp.getString("timeZone");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;

	}

	/**
	 * Same two-step parse for "deviceInfo". A failure after the model is created, such as a
	 * missing "timeZone", returns a model with only deviceID and deviceName set.
	 */
	public DeviceInfoModel returnDeviceModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			deviceInfoStr = jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);

			jsonObjectTemp = new JSONObject(deviceInfoStr);

			deviceInfo = new DeviceInfoModel();
			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	/**
	 * Builds one status model per element of "arr", in array order. The list is created only after
	 * "arr" is found. An empty array gives an empty list, while a missing "arr" returns the
	 * previous list or null. A bad element ends the loop and returns the elements read before it.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr) {
			Log.i("returnDeviceList",dataStr);
		try {

			jsonObject = new JSONObject(dataStr);
			// getJSONArray throws if "arr" is absent or not an array, which skips creating the
			// list below.
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			deviceList = new ArrayList<DeviceStatusModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					deviceStatus = new DeviceStatusModel();
					deviceStatus.id = jsonObjectTemp.getInt("id");
					deviceStatus.name = jsonObjectTemp.getString("name");
					deviceStatus.car = jsonObjectTemp.getString("car");
					deviceStatus.status = jsonObjectTemp.getInt("status");

					deviceStatus.icon = jsonObjectTemp.getString("icon");
					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");

					deviceStatus.lat = jsonObjectTemp.getString("latitude");
					deviceStatus.lng = jsonObjectTemp.getString("longitude");
					deviceStatus.type = jsonObjectTemp.getString("type");
					// Reads "type" a second time only for the log.
					Log.i("DeviceType", "DAL DeviceType="+jsonObjectTemp.getString("type"));
					deviceStatus.acc = jsonObjectTemp.getInt("acc");
					deviceStatus.isGT08= jsonObjectTemp.getInt("isGT08");
					deviceStatus.isShowAcc= jsonObjectTemp.getInt("isShowAcc");
					deviceStatus.course= jsonObjectTemp.getInt("course");

					deviceList.add(deviceStatus);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
	}
	
	/**
	 * Unlike the other list readers, this list is local and created before parsing. So on bad
	 * input this method returns an empty list rather than null or an earlier list, and it returns
	 * a partly read list if an element fails.
	 */
	public ArrayList<GeofenceModel> returnGeofenceModelList(String dataStr) {
		ArrayList<GeofenceModel> geofenceModelList=new ArrayList<GeofenceModel>();
		try {

			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

		
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					GeofenceModel geofenceModel = new GeofenceModel();
					geofenceModel.id = jsonObjectTemp.getInt("id");
					geofenceModel.name = jsonObjectTemp.getString("name");
					geofenceModel.latitude = jsonObjectTemp.getString("latitude");
					geofenceModel.longitude = jsonObjectTemp.getString("longitude");
					geofenceModel.radius = jsonObjectTemp.getInt("radius");
					geofenceModel.AlarmType = jsonObjectTemp.getString("AlarmType");
					geofenceModel.fenceNo = jsonObjectTemp.getInt("fenceNo");
					// The "AlarmModel" key feeds FencealarmType, while "AlarmType" feeds
					// AlarmType; keep the two apart when changing keys.
					geofenceModel.FencealarmType = jsonObjectTemp.getString("AlarmModel");
					geofenceModelList.add(geofenceModel);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geofenceModelList;
	}

	/**
	 * Reduced status list with five keys per element. It fails the same way as returnDeviceList
	 * but uses its own list field.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr) {

		try {

			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			deviceSEList = new ArrayList<DeviceStatusSEModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					deviceStatusSE = new DeviceStatusSEModel();
					deviceStatusSE.id = jsonObjectTemp.getInt("id");
					deviceStatusSE.status = jsonObjectTemp.getInt("status");
					deviceStatusSE.lat = jsonObjectTemp.getString("latitude");
					deviceStatusSE.lng = jsonObjectTemp.getString("longitude");
					deviceStatusSE.acc = jsonObjectTemp.getInt("acc");

					deviceSEList.add(deviceStatusSE);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;
	}

	/**
	 * Each element supplies only id and name. The device list's rules for empty, missing and
	 * failing input apply here too.
	 */
	public ArrayList<UserGroupModel> returnGroupList(String dataStr) {

		try {

			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			groupList = new ArrayList<UserGroupModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					userGroup = new UserGroupModel();
					userGroup.id = jsonObjectTemp.getInt("id");// 用户组获取方法
					userGroup.name = jsonObjectTemp.getString("name");

					groupList.add(userGroup);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
	}
	
	/**
	 * Reads one tracking record straight from the root object, with no array. The model is created
	 * before any key is read, so a missing key returns the fields read up to that point. The key
	 * "Battery" is capitalized while the field is battery.
	 */
	public TrackingModel returnTracking(String dataStr) {

		try {
			Log.v("returnTracking", "returnTracking");
			jsonObject = new JSONObject(dataStr);
			
			trackingMod = new TrackingModel();
			trackingMod.deviceUtcDate= jsonObject.getString("deviceUtcDate");
			trackingMod.latitude = jsonObject.getString("latitude");
			trackingMod.longitude = jsonObject.getString("longitude");
			trackingMod.speed = jsonObject.getString("speed");
			trackingMod.course = jsonObject.getInt("course");
			trackingMod.isStop = jsonObject.getInt("isStop");
			trackingMod.icon = jsonObject.getString("icon");
			trackingMod.distance = jsonObject.getString("distance");
			trackingMod.acc = jsonObject.getInt("acc");
			trackingMod.status = jsonObject.getInt("status");
			trackingMod.lastCommunication = jsonObject.getString("lastCommunication");
			trackingMod.Olat = jsonObject.getString("Olat");
			trackingMod.Olng = jsonObject.getString("Olng");
			trackingMod.dataType= jsonObject.getInt("dataType");
			trackingMod.battery= jsonObject.getString("Battery");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return trackingMod;
	}

	/**
	 * Reads history points from the "devices" array, not "arr" as the other list readers do. Every
	 * value except id is kept as a string.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("devices");
			arrayLength = arr.length();

			deviceHistoryList = new ArrayList<DeviceHistoryModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					deviceHistory = new DeviceHistoryModel();
					deviceHistory.date = jsonObjectTemp.getString("date");
					deviceHistory.lat = jsonObjectTemp.getString("lat");
					deviceHistory.lng = jsonObjectTemp.getString("lng");
					deviceHistory.s = jsonObjectTemp.getString("s");
					deviceHistory.c = jsonObjectTemp.getString("c");
					deviceHistory.stop = jsonObjectTemp.getString("stop");
					deviceHistory.stm = jsonObjectTemp.getString("stm");
					deviceHistory.i = jsonObjectTemp.getString("i");
					deviceHistory.id = jsonObjectTemp.getInt("id");
					deviceHistoryList.add(deviceHistory);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;
	}

	/**
	 * Alarm list from "arr"; the key "address" is stored in the field adress. Each element's
	 * geoName is logged before the element is added.
	 */
	public ArrayList<WarmListModel> returnWarmList(String dataStr) {

		try {

			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			warmList = new ArrayList<WarmListModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					warmListMod = new WarmListModel();
					warmListMod.id = jsonObjectTemp.getInt("id");
					warmListMod.name = jsonObjectTemp.getString("name");
					warmListMod.model = jsonObjectTemp.getString("model");
					warmListMod.notificationType = jsonObjectTemp.getInt("notificationType");
					warmListMod.geoName =jsonObjectTemp.getString("geoName");
					warmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
					warmListMod.createDate=jsonObjectTemp.getString("createDate");
					warmListMod.adress=jsonObjectTemp.getString("address");
					warmListMod.fenceNo=jsonObjectTemp.getInt("fenceNo");
				
					Log.i("returnWarmList_geoName",warmListMod.geoName);
					warmList.add(warmListMod);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;
	}
	
	/**
	 * Reads "FaultCount" from the root, then the remaining values from the nested "carStatus",
	 * reparsed from its text form. The model exists before "carStatus" is read, so a reply without
	 * it returns a model holding only the fault count.
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(
			String dataStr) {
		
		try{
			jsonObject = new JSONObject(dataStr);
			vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
			vehicleConditionAnalysisModel.faultCountStr = jsonObject.getString("FaultCount");
			
			
			jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus"));
			vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
			vehicleConditionAnalysisModel.vssStr = jsonObjectTemp.getString("vss");
			vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp.getString("rpm");
			vehicleConditionAnalysisModel.ectStr = jsonObjectTemp.getString("ect");
			vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp.getString("vpwr");
			vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp.getString("loading");
			vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp.getString("fuelLv");
			vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp.getString("runTime");
			vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp.getString("fuel");
			vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp.getString("distance");
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		
		return vehicleConditionAnalysisModel;
		
	}
	
	/**
	 * Fault list from "arr", with the same empty, missing and partial-element behaviour as the
	 * other list readers.
	 */
	public ArrayList<FaultModel> returnFaultList(String dataStr) {

		try {

			jsonObject = new JSONObject(dataStr);
			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			faultList = new ArrayList<FaultModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					faultModel = new FaultModel();
					faultModel.id = jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
					faultModel.faultCodeStr = jsonObjectTemp.getString("faultCode");
					faultModel.faultDetailStr = jsonObjectTemp.getString("faultDetail");

					faultList.add(faultModel);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faultList;
	}
	
	/**
	 * Reads three daily summary strings, then one destination model per element of "arr". The
	 * destination list is attached to the driving model only when the array has elements. For an
	 * empty array, this method leaves drivingDestinationList as the model itself set it.
	 */
	public DrivingModel returnDrivingModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			drivingModel = new DrivingModel();
			drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv");
			drivingModel.drivingDistanceStr = jsonObject.getString("drivingDistance");
			drivingModel.avgFuelStr = jsonObject.getString("avgFuel");

			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			drivingDestinationList = new ArrayList<DrivingDestinationModel>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);

					drivingDestinationModel = new DrivingDestinationModel();
					drivingDestinationModel.beginDateStr = jsonObjectTemp.getString("beginDate");
					drivingDestinationModel.endDateStr = jsonObjectTemp.getString("endDate");
					drivingDestinationModel.distanceStr = jsonObjectTemp.getString("distance");
					// The key is "form", stored in formStr and paired with "to" below.
					drivingDestinationModel.formStr = jsonObjectTemp.getString("form");
					drivingDestinationModel.toStr = jsonObjectTemp.getString("to");
					drivingDestinationList.add(drivingDestinationModel);

				}
				// Attached only after the loop finishes. If an element fails, the exception skips
				// this line and the returned model carries no list from this call.
				drivingModel.drivingDestinationList = drivingDestinationList;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivingModel;
	}

	/**
	 * Five monthly summary strings read from the root object; there is no array here.
	 */
	public MonthStatisModel returnMonthStatisModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			monthStatisModel = new MonthStatisModel();
			monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed");
			monthStatisModel.totalDistanceStr = jsonObject.getString("totalDistance");
			monthStatisModel.totalTimeStr = jsonObject.getString("totalTime");
			monthStatisModel.monthFuelLvStr = jsonObject.getString("monthFuelLv");
			monthStatisModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monthStatisModel;
	}

	/**
	 * Keeps only the "fuelLv" string of each array element, in order. For example, arr
	 * [{fuelLv:"7.2"},{fuelLv:"6.9"}] yields ["7.2","6.9"]. Unlike returnDrivingModel, the list is
	 * attached even when it is empty.
	 */
	public AvgFuelModel returnAvgFuelModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			avgFuelModel = new AvgFuelModel();
			avgFuelModel.monthAvgFuelStr = jsonObject.getString("monthAvgFuel");

			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			fuelLvList = new ArrayList<String>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					fuelLvList.add(fuelLvStr);

				}

			}
			// Skipped if any element fails, so a partial list is never attached; the model then
			// holds only monthAvgFuelStr from this call.
			avgFuelModel.fuelLvDataList = fuelLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avgFuelModel;
	}

	/**
	 * Same pattern as returnAvgFuelModel, with three root strings read first. It fills
	 * totalFuelLvDataList from each element's "fuelLv", and a missing root key stops before the
	 * array is touched.
	 */
	public TotalFuelModel returnTotalModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			totalFuelModel = new TotalFuelModel();
			totalFuelModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			totalFuelModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			totalFuelModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");

			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			totalLvList = new ArrayList<String>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					totalLvList.add(fuelLvStr);

				}

			}
			totalFuelModel.totalFuelLvDataList = totalLvList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalFuelModel;
	}

	/**
	 * Same pattern again, with the monthly and daily distance strings read first. It then collects
	 * each element's "distance" string into distanceDataList, in array order.
	 */
	public DistanceModel returnDistanceModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			distanceModel = new DistanceModel();
			distanceModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			distanceModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");

			JSONArray arr = jsonObject.getJSONArray("arr");
			arrayLength = arr.length();

			distanceList = new ArrayList<String>();
			if (arrayLength != 0) {

				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = arr.getJSONObject(i);
					String distanceStr = jsonObjectTemp.getString("distance");
					distanceList.add(distanceStr);

				}

			}
			distanceModel.distanceDataList = distanceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distanceModel;
	}

}
