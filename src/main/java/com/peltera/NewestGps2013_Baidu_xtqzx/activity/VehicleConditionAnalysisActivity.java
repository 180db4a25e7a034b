/*
 * Shows one vehicle's condition readings on a screen. onCreate builds the views, submits a
 * background task that asks VehicleConditionAnalysisDAL to fetch data for the device ID and time
 * zone held in AppData, and shows a spinner the user cannot cancel. When the fetch returns without
 * throwing, the task posts an empty message to a handler on the main thread. The handler reads the
 * DAL's state and, on 0, inserts or updates one SQLite row keyed by userStr and device ID, reads
 * it back and fills the text views. The DAL object is shared state: the handler reads the results
 * the background fetch left in it.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VehicleConditionAnalysisDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VehicleConditionAnalysisSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 类说明：车况分析界面
 */
public class VehicleConditionAnalysisActivity extends Activity {

	private Context context; // 上下文
	private Resources res; // 本地化资源
	private ImageView backButton; // 返回按钮
	private ProgressDialog mProgressDialogDownload; // 显示正在下载页面
	private AppData appData; // 全局变量
	private int deviceIdInt; // 车辆ID
	private String timeZoneStr; // 时区
	private String toastStr; // 提示信息字符串
	private CaseData caseData; // 数据支持方法类

	/**
	 * Last value read from the DAL's returnState; 0 means success in the handler, any other value
	 * is turned into a toast message by CaseData.
	 */
	private int state; // 状态
	private int typeInt;
	/**
	 * Device ID followed by login type, e.g. device 123 and type 1 give "1231"; used together with
	 * the device ID as the SQLite key.
	 */
	private String userStr;
	private TextView VehicleConditionAnalysisTittle; // 车况分析界面标题
	private TextView faultCountTxt; // 故障码个数文本
	private TextView faultTimeTxt; // 故障时间文本
	private TextView faultVssTxt; // 车速文本
	private TextView faultRpmTxt; // 引擎转速文本
	private TextView faultEctTxt; // 引擎温度文本
	private TextView faultVpwrTxt; // 电瓶电压文本
	private TextView faultLoadingTxt; // 引擎负荷文本
	private TextView faultFuelLvTxt; // 油箱液位文本
	private TextView faultRunTimeTxt; // 发动机运行时间文本
	private TextView faultFuelTxt; // 累计油耗文本
	private TextView faultDistanceTxt; // MIL灯后行驶距离文本

	private VehicleConditionAnalysisDAL vehicleConditionAnalysisDAL; // 车况分析网络连接类
	private VehicleConditionAnalysisSQLiteDAL vehicleConditionAnalysisSQLiteDAL; // 车况分析sqlite数据库操作类
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel; // 车况分析Model类
	private Handler getVehicleConditionAnalysisHandler; // 车况分析数据返回处理

	private ExecutorService executorService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehiclecondition_analysisview);

		context = this;
		res = context.getResources();
		// Each submitted task runs on a pool thread, so the blocking fetch stays off the main
		// thread.
		executorService = Executors.newCachedThreadPool();
		caseData = new CaseData();
		// The cast requires the application object to be an AppData instance, or it throws
		// ClassCastException.
		appData = (AppData) getApplicationContext();
		deviceIdInt = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		typeInt = appData.getLoginType();
		userStr = "" + deviceIdInt + typeInt;
		vehicleConditionAnalysisDAL = new VehicleConditionAnalysisDAL();
		vehicleConditionAnalysisSQLiteDAL = new VehicleConditionAnalysisSQLiteDAL();
		// Created on the main thread with no looper argument, so handleMessage runs on the main
		// thread, where the text views may be touched.
		getVehicleConditionAnalysisHandler = new GetVehicleConditionAnalysisHandler();
		vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();

		// 加载正在下载页面
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until the handler dismisses it.
		mProgressDialogDownload.setCancelable(false);

		// Must run before the back-button listener below and before any handler message, because
		// both use the views it looks up.
		init();

		// The handler can only run after onCreate returns, so the dialog is shown before any
		// dismiss call can reach it.
		executorService.submit(new getVehicleConditionAnalysisThread());
		mProgressDialogDownload.show();

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Looks up the eleven value views plus the shared title-bar views, then sets the title text
	 * and the back icon.
	 */
	private void init() {
		faultCountTxt = (TextView) findViewById(R.id.vehicleCondition_faultNumber_content);
		faultTimeTxt = (TextView) findViewById(R.id.vehicleCondition_faultDeviceUtcTime_content);
		faultVssTxt = (TextView) findViewById(R.id.vehicleCondition_vss_content);
		faultRpmTxt = (TextView) findViewById(R.id.vehicleCondition_rpm_content);
		faultEctTxt = (TextView) findViewById(R.id.vehicleCondition_ect_content);
		faultVpwrTxt = (TextView) findViewById(R.id.vehicleCondition_vpwr_content);
		faultLoadingTxt = (TextView) findViewById(R.id.vehicleCondition_loading_content);
		faultFuelLvTxt = (TextView) findViewById(R.id.vehicleCondition_fuelLv_content);
		faultRunTimeTxt = (TextView) findViewById(R.id.vehicleCondition_runTime_content);
		faultFuelTxt = (TextView) findViewById(R.id.vehicleCondition_fuel_content);
		faultDistanceTxt = (TextView) findViewById(R.id.vehicleCondition_distance_content);

		VehicleConditionAnalysisTittle = (TextView) findViewById(R.id.main_title_textview_center);
		VehicleConditionAnalysisTittle.setText(res
				.getString(R.string.vehicleCondition_Analysis));
		VehicleConditionAnalysisTittle.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies each string field of the model into its text view as is, with no formatting.
	 */
	private void setValue(
			VehicleConditionAnalysisModel vehicleConditionAnalysisModel) {
		faultCountTxt
				.setText(vehicleConditionAnalysisModel.faultCountStr);
		faultTimeTxt
				.setText(vehicleConditionAnalysisModel.deviceUtcTimeStr);
		faultVssTxt.setText(vehicleConditionAnalysisModel.vssStr);
		faultRpmTxt.setText(vehicleConditionAnalysisModel.rpmStr);
		faultEctTxt.setText(vehicleConditionAnalysisModel.ectStr);
		faultVpwrTxt.setText(vehicleConditionAnalysisModel.vpwrStr);
		faultLoadingTxt
				.setText(vehicleConditionAnalysisModel.loadingStr);
		faultFuelLvTxt
				.setText(vehicleConditionAnalysisModel.fuelLvStr);
		faultRunTimeTxt.setText(vehicleConditionAnalysisModel.runTimeStr);
		faultFuelTxt.setText(vehicleConditionAnalysisModel.fuelStr);
		faultDistanceTxt
				.setText(vehicleConditionAnalysisModel.distanceStr);
	}

	/**
	 * 
	 * Method:查询车况分析信息
	 * 
	 * @param userStr
	 *            车辆ID与登录类型拼接的字符串
	 * @param deviceID
	 *            车辆ID
	 * @return:VehicleConditionAnalysisModel车况实体类
	 */
	private VehicleConditionAnalysisModel getVehicleConditionAnalysisModel(
			String userStr, int deviceID) {
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
		// The result is whatever the SQLite DAL returns for the userStr and device ID pair.
		vehicleConditionAnalysisModel = vehicleConditionAnalysisSQLiteDAL
				.selVehicleConditionAnalysisByID(context, userStr, deviceID);
		return vehicleConditionAnalysisModel;
	}

	/**
	 * Handles the completion message; the message carries no data, so all results are read from
	 * the DAL fields.
	 */
	class GetVehicleConditionAnalysisHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				state = vehicleConditionAnalysisDAL.returnState();
				if (state == 0) {
					vehicleConditionAnalysisModel = vehicleConditionAnalysisDAL
							.returnVehicleConditionAnalysisModel();
					// A row count of 0 means no cached row yet, so it inserts; otherwise it
					// updates, keeping one row per key pair.
					int countRInt = vehicleConditionAnalysisSQLiteDAL
							.selVehicleConditionAnalysisByIDRInt(context,
									userStr, deviceIdInt);
					if (countRInt == 0) {
						vehicleConditionAnalysisSQLiteDAL
								.addVehicleConditionAnalysis(context,
										vehicleConditionAnalysisModel, userStr,
										deviceIdInt);
					} else {
						vehicleConditionAnalysisSQLiteDAL
								.updateVehicleConditionAnalysisByID(context,
										vehicleConditionAnalysisModel, userStr,
										deviceIdInt);
					}
					// Reads the row back so the screen shows the stored values rather than the
					// network model directly.
					vehicleConditionAnalysisModel = getVehicleConditionAnalysisModel(
							userStr, deviceIdInt);
					setValue(vehicleConditionAnalysisModel);
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					// 解析失败，显示错误信息
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception here, including one from SQLite or setValue, dismisses the
				// spinner, shows a connection message and closes the screen.
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				// 不能连接服务器
				Toast.makeText(context, R.string.login_not_connect_host,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}

	/**
	 * Background fetch task. It is submitted once from onCreate.
	 */
	class getVehicleConditionAnalysisThread implements Runnable {

		@Override
		public void run() {
			try {
				vehicleConditionAnalysisDAL.getVehicleConditionAnalysisData(
						context, deviceIdInt, timeZoneStr);
				// Reached only when the fetch did not throw; otherwise nothing is posted and the
				// handler never runs.
				Message msg = getVehicleConditionAnalysisHandler
						.obtainMessage();
				getVehicleConditionAnalysisHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
