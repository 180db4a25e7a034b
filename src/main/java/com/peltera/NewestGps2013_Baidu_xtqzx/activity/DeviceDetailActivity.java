/*
 * Shows one device's details. onCreate reads the device ID and time zone from the "globalvariable"
 * preferences and submits a getDeviceDetailThread to a thread pool. That task asks DeviceDetailDAL
 * to fetch the data and then posts an empty message to GetDeviceDetailHandler. The handler runs on
 * the main thread, reads the result state and model back from the same DAL instance, and either
 * fills the TextViews or shows a toast. A non-cancelable spinner dialog covers each fetch, whether
 * from the first load or the refresh button, until the handler dismisses it. The DAL is the only
 * state shared between the worker and the UI side.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备详情
 */
public class DeviceDetailActivity extends Activity{

	private AppData appData;
	private CaseData caseData;
	private SharedPreferences globalvariablesp;
	
	private int deviceIdInt;
	private int typeInt;
	private String userStr;
	private String timeZoneStr;
	
	private TextView deviceDetailTittle;		// 设备详情标题
	private TextView deviceNameTxt;				// 设备名称
	private TextView deviceIMEITxt;				// 设备IMEI
	private TextView deviceValidityTxt;			// 到期时间
	private TextView deviceCarNumTxt;			// 车牌号码
	private TextView deviceTypeTxt;				// 设备类型
	private TextView devicePhoneTxt;			// 设备电话
	private TextView deviceUserNameTxt;			// 联系人名称
	private TextView deviceCellPhoneTxt;		// 联系人电话
	private ImageView backButton;				// 返回按钮
	private ImageView refreshButton;			// 刷新按钮
	
	private String toastStr;
	/**
	 * Result code of the last fetch, read from the DAL. 0 means success, and any other value is
	 * turned into message text by CaseData.
	 */
	private int state;
	private Resources res;
	private Handler getDeviceDetailHandler;		// 获取设备数据Handler
	private DeviceDetailModel deviceDetailModel;	// 车辆详情实体类
	private DeviceDetailDAL deviceDetailDAL;		// 车辆详情逻辑处理类
	private ProgressDialog mProgressDialogDownload;
	private ExecutorService executorService;
	
    private static int THREADPOOL_SIZE = 5;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetailview);
		
		res = getResources();
		
		// Up to five fetches can run at once, and each refresh click submits another task to this
		// pool.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		caseData = new CaseData();
		appData = (AppData) getApplicationContext();
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Both IDs fall back to -1 when they are missing from preferences, and a -1 device ID is
		// still passed to the fetch.
		typeInt = globalvariablesp.getInt("LoginType", -1);
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		userStr =  String.valueOf(deviceIdInt) + typeInt;
		
		deviceDetailDAL = new DeviceDetailDAL();
		// Created here on the main thread, so it is bound to the main looper and handleMessage may
		// touch views.
		getDeviceDetailHandler = new GetDeviceDetailHandler();
		deviceDetailModel = new DeviceDetailModel();
		
		// 初始化滚动框
		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays up until the handler dismisses it.
		mProgressDialogDownload.setCancelable(false);
		
		// 初始化
		init();
		
		// 获取设备数据
		executorService.submit(new getDeviceDetailThread());
		
		// 显示滚动框
    	mProgressDialogDownload.show();
    	
    	// Listeners are attached after init() because the buttons are only looked up there.
    	refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取设备数据
				executorService.submit(new getDeviceDetailThread());
				
				// 显示滚动框
		    	mProgressDialogDownload.show();
			}
		});
    	
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 关闭线程池
		executorService.shutdown();
		// shutdown() only stops new submissions, so a fetch already running still finishes and may
		// still post to the handler.
		super.onDestroy();
	}

	// 初始化TextView
	private void init(){
		deviceNameTxt = (TextView) findViewById(R.id.devicedetail_devicename_content);
		deviceIMEITxt = (TextView) findViewById(R.id.devicedetail_deviceimei_content);
		deviceValidityTxt = (TextView) findViewById(R.id.devicedetail_validity_content);
		deviceCarNumTxt = (TextView) findViewById(R.id.devicedetail_carnumber_content);
		deviceTypeTxt = (TextView) findViewById(R.id.devicedetail_devicetype_content);
		devicePhoneTxt = (TextView) findViewById(R.id.devicedetail_devicephone_content);
		deviceUserNameTxt = (TextView) findViewById(R.id.devicedetail_username_content);
		deviceCellPhoneTxt = (TextView) findViewById(R.id.devicedetail_cellphone_content);
		
		deviceDetailTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
		deviceDetailTittle.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.backbaijiantou);
		backButton.setVisibility(View.VISIBLE);
		refreshButton = (ImageView)findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.title_refresh);
		refreshButton.setVisibility(View.VISIBLE);
	}
	
	// 给TextView赋值
	private void setValue(DeviceDetailModel deviceDetailModel){
		// Copies the model's fields straight into the views; a null field shows as empty text,
		// because TextView treats null as empty.
		deviceNameTxt.setText(deviceDetailModel.name);
		deviceIMEITxt.setText(deviceDetailModel.sn);
		deviceValidityTxt.setText(deviceDetailModel.hireExpireTime);
		deviceCarNumTxt.setText(deviceDetailModel.carNum);
		deviceTypeTxt.setText(deviceDetailModel.type);
		devicePhoneTxt.setText(deviceDetailModel.phone);
		deviceUserNameTxt.setText(deviceDetailModel.userName);
		deviceCellPhoneTxt.setText(deviceDetailModel.cellPhone);
	}
	
	/**
	 * 获取车辆详情执行结果
	 */
	class GetDeviceDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The message carries nothing, so the outcome is read back from the DAL that the
				// worker filled.
				state = deviceDetailDAL.returnState();
				if (state == 0) {
					// 获取车辆详情
					deviceDetailModel =  deviceDetailDAL.returnDeviceDetailModel();
					setValue(deviceDetailModel);
					// 东西都获到了，滚动框消失
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					// A non-zero state is mapped to readable text by CaseData under the "state"
					// key.
					toastStr = caseData.returnStr(DeviceDetailActivity.this, "state", state);
					Toast.makeText(DeviceDetailActivity.this, toastStr,Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception while reading or showing the result, such as a null model reaching
				// setValue, ends in a generic connection-failure toast.
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(DeviceDetailActivity.this,
						R.string.login_not_connect_host, Toast.LENGTH_LONG).show();
			}
		}
	} 
	
	/**
	 * 获取用户设备数据
	 */
	class getDeviceDetailThread implements Runnable {

		@Override
		public void run() {
			try {
				// 获取用户设备数据
				deviceDetailDAL.getDeviceDetailData(DeviceDetailActivity.this,deviceIdInt,timeZoneStr);
				// 获取执行结果
				Message msg = getDeviceDetailHandler.obtainMessage();
				getDeviceDetailHandler.sendMessage(msg);
			} catch (Exception ex) {
				// If the fetch throws, no message is sent, so the handler does not run for this
				// attempt.
				ex.printStackTrace();
			}
		}
	}
	
}
