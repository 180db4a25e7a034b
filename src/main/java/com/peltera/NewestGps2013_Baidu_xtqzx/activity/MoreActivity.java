/*
 * Builds the "more" screen, which has a title, an add-device panel, buttons that open other
 * screens, a version check through the Umeng update agent, and logout. Tapping the add button
 * shows a spinner and starts a fresh AsyncAddDeviceToUser. That task sends the stored UserID and
 * the trimmed IMEI text through AddDeviceToUserDAL off the UI thread, then turns the returned
 * state into a toast. A QR scan started from the erweima image comes back through onActivityResult
 * with request code 0 and fills the IMEI field. The LoginType value in the "globalvariable"
 * preferences decides whether the add-device panel is shown at all.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.AddDeviceToUserDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.UpdateManager;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreActivity extends Activity {
	/**
	 * Size of the fixed thread pool built in onCreate: 5 worker threads.
	 */
	private static int THREADPOOL_SIZE = 5;
	private Context context;
	private SharedPreferences sp;
	/**
	 * Preferences file that holds the login settings; sign-out writes isAuto=false here.
	 */
	private final String PREFS_NAME="MY_GPS_UserInfo";
	private ImageView erweima;
	private ProgressDialog mProgressDialogSend;
	private ProgressDialog mProgressDialogCheck;
	private SharedPreferences globalvariablesp;// 全局变量
	private ExecutorService executorService;
	private AsyncAddDeviceToUser asyncAddDeviceToUser;// 添加设备
	private AddDeviceToUserDAL addDeviceToUserDAL;
	private Resources res;
	private EditText DeviceIMEI;
	private Button AddDeviceButton;
	private RelativeLayout AddDeviceRelativeLayout;
	private RelativeLayout deviceIMEIRelativeLayout;
	private Handler CheckVersionHandler;
	private Dialog noticeDialog;
	private String versionNumber;
    private final String savePath = "/sdcard/NewGps2014_android_Baidu/";
    /**
     * Full path of the downloaded APK that deleteApk removes, built from savePath plus the file
     * name.
     */
    private final String saveFileName=savePath + "NewGps2014_Baidu.apk";
	private TextView tittleText;
	private TextView addDeviceText;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmore);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		res = getResources();//语言切换相关

		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		
		CheckVersionHandler = new CheckVersionHandler();
		
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_more);
		tittleText.setVisibility(View.VISIBLE);
		
		
        addDeviceText = (TextView) findViewById(R.id.addDeviceText);

		
		// Creates a task before the first click, so the cancel listener below has a non-null task
		// to cancel.
		asyncAddDeviceToUser = new AsyncAddDeviceToUser();
		addDeviceToUserDAL = new AddDeviceToUserDAL();
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_logining));//语言切换相关
        mProgressDialogSend.setCancelable(true);
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner cancels whichever task the field points to at that moment; with
        // AsyncTask, a cancelled task skips onPostExecute.
        mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncAddDeviceToUser.cancel(true);
			}});
        DeviceIMEI = (EditText) findViewById(R.id.DeviceIMEI);
        AddDeviceButton = (Button) findViewById(R.id.AddDeviceButton);
        AddDeviceButton.setOnClickListener(
        		new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mProgressDialogSend.show();
        				// An AsyncTask instance can execute only once, so each click builds a new
        				// one; doInBackground ignores the argument 0.
        				asyncAddDeviceToUser = new AsyncAddDeviceToUser();
        				asyncAddDeviceToUser.execute(0);	
					}});
        AddDeviceRelativeLayout = (RelativeLayout) findViewById(R.id.AddDeviceRelativeLayout);
        deviceIMEIRelativeLayout = (RelativeLayout) findViewById(R.id.deviceIMEIRelativeLayout);
		erweima = (ImageView) findViewById(R.id.erweima);
		erweima.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, SaomiaoActivity.class);
					// Request code 0 is the one onActivityResult matches to copy the scanned text
					// into the IMEI field.
					startActivityForResult(intent, 0);
				}
			});
		// LoginType 1 (device login) hides the add-device panel; 0, the default when the key is
		// missing, and any other value show it.
		if (globalvariablesp.getInt("LoginType", 0) == 1) // 设备登录
		{
			AddDeviceRelativeLayout.setVisibility(View.GONE);
		} else // 用户登陆
		{
			AddDeviceRelativeLayout.setVisibility(View.VISIBLE);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求吗来区别
        if (resultCode == RESULT_OK) {
        switch (requestCode) {
            case 0:
                Bundle bundle = data.getExtras();
                String resultStr = bundle.getString("Result");
                DeviceIMEI.setText(resultStr);
                break;
        }
        }
    }
	public void change_password(View v) {	
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}
	public void Help(View v) {	
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}
	public void about(View v) {	
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	public void version(View v) {
		// Auto-popup is off, so the listener below chooses what to show for each status code (0
		// update, 1 none, 2 no wifi, 3 timeout).
		UmengUpdateAgent.setUpdateAutoPopup(false);
	    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        @Override
	        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
	            switch (updateStatus) {
	            case 0: // has update
	            	UmengUpdateAgent.showUpdateDialog(context, updateInfo);
	                break;
	            case 1: // has no update
	            	Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	                break;
	            case 2: // none wifi
	            	Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
	                break;
	            case 3: // time out
	            	Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
	                break;
	            }
	        }
	    });
	    // Allows the check on non-wifi networks; it is set before update() so that it applies to
	    // this request.
	    UmengUpdateAgent.setUpdateOnlyWifi(false);
	    UmengUpdateAgent.update(context);
	}
	public void naviGation(View v) {
		Intent intent = new Intent(this, NavigationActivity.class);
		startActivity(intent);
	}
	public void informationPush(View v) {
		Intent intent = new Intent(this, InformationPushActivity.class);
		startActivity(intent);
	}
	public void addDevice(View v) {	
		// The IMEI row's visibility is the toggle state: the row, the add button and the label
		// text always switch together.
		if(deviceIMEIRelativeLayout.getVisibility() == View.GONE) {
			deviceIMEIRelativeLayout.setVisibility(View.VISIBLE);
			AddDeviceButton.setVisibility(View.VISIBLE);
			addDeviceText.setText("取消添加设备");
		} else {
			deviceIMEIRelativeLayout.setVisibility(View.GONE);
			AddDeviceButton.setVisibility(View.GONE);
			addDeviceText.setText("添加设备");
		}
	}
	public void sign_out(View v) {
		dialog();
	}
	/* 按钮dialog */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String)res.getText(R.string.app_suretologout));//语言切换相关
		builder.setTitle((String)res.getText(R.string.app_prompt));//语言切换相关
		builder.setPositiveButton((String)res.getText(R.string.app_confirm), new DialogInterface.OnClickListener()//语言切换相关
				// 点确定应做的
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						//激光推送
						if(!JPushInterface.isPushStopped(getApplicationContext()))						
						{				
							JPushInterface.stopPush(getApplicationContext());	
							Log.i("JPush", "dialog()停止激光推送");
						}
						dialog.dismiss();
						sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						// commit() writes isAuto=false synchronously, so the value is saved before
						// this activity finishes and the login screen opens.
						sp.edit().putBoolean("isAuto", false).commit();
						Intent intent = new Intent(MoreActivity.this,LoginActivity.class);
						// finish() only marks the activity to close, so the startActivity call
						// after it still runs and opens LoginActivity.
						finish();
						startActivity(intent);
					}
				});
		builder.setNegativeButton((String)res.getText(R.string.app_cancel), new DialogInterface.OnClickListener()//语言切换相关
		// 点取消应做的
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}
	
	
	/**
	 * Reads this app's versionName from PackageManager; throws if the package lookup fails.
	 */
	private String getVersionName() throws Exception {
	
	    PackageManager packageManager = getPackageManager();
	
	    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
	
	    return packInfo.versionName;
	
	}
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there; it deletes the saved
	 * APK and then dismisses the check spinner.
	 */
	class CheckVersionHandler extends Handler {
 
	  	@Override
	  	public void handleMessage(Message msg) {		
	  		deleteApk();
	  		mProgressDialogCheck.dismiss();
	  	}
  		
  	}
	/**
	 * Runs on a worker thread. Looper.prepare gives the thread a looper so the Handler and dialog
	 * made here have one, and Looper.loop keeps the thread dispatching until its looper quits.
	 * When checkUpdate(versionNumber) returns true, it signals CheckVersionHandler; otherwise it
	 * shows a "no new version" dialog. Any exception only dismisses the spinner.
	 */
	class CheckVersionThread implements Runnable{
		@Override
		public void run() {		
			
			Looper.prepare();  
			try
			{
				UpdateManager update=new UpdateManager(MoreActivity.this);
				// 检查软件更新		
				if (update.checkUpdate(versionNumber))
				{
					Message msg = CheckVersionHandler.obtainMessage();
					CheckVersionHandler.sendMessage(msg);
				}
				else
				{
					mProgressDialogCheck.dismiss();
					
		            AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		            builder.setTitle((String) res.getText(R.string.app_update_version));//语言切换相关
		            builder.setMessage("没有新版本！");
		            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            	@Override
						public void onClick(DialogInterface dialog, int which) {
		            		dialog.dismiss();
		            	} 
		                });
		            noticeDialog = builder.create();
		            noticeDialog.show();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				mProgressDialogCheck.dismiss();
			}
			Looper.loop();  
		}
	}
    /**
     * Deletes saveFileName only when it exists as a regular file; failures are printed, not
     * rethrown.
     */
    private void deleteApk()
    {  	
   	 try
   	 {   		   		 
   		   File file=new File(saveFileName);   		   
   		   if(file.exists() && file.isFile())
   		     file.delete();		   
   	 }	
     catch (Exception e) 
 	 {   				
 		 e.printStackTrace();
 	 } 
    }
	/**
	 * Performs one add-device request: the network call runs in doInBackground and the result is
	 * shown on the UI thread.
	 */
	class AsyncAddDeviceToUser extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {//执行后台耗时操作，系统生成线程执行
			addDeviceToUserDAL = new AddDeviceToUserDAL();
			// UserID falls back to 0 when it is not stored; surrounding spaces are trimmed from
			// the IMEI before it is sent.
			addDeviceToUserDAL.getAddDeviceToUserData(MoreActivity.this, globalvariablesp.getInt("UserID", 0), DeviceIMEI.getText().toString().trim());
			return addDeviceToUserDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer state) {// 执行完后台耗时操作则自动回调此方法，可以更新UI
			if(state==3001){// 添加设备成功
				Toast.makeText(MoreActivity.this, "添加设备成功...", Toast.LENGTH_SHORT).show();
			} else if (state == 100) {
				Toast.makeText(MoreActivity.this, "网络连接超时...", Toast.LENGTH_SHORT)
						.show();
			}else if(state==2001){
				Toast.makeText(MoreActivity.this, "IMEI格式无效...", Toast.LENGTH_SHORT).show();
			}else if(state==2002){
				Toast.makeText(MoreActivity.this, "IMEI不存在...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MoreActivity.this, "添加设备失败...", Toast.LENGTH_SHORT).show();
			}

			// The spinner is dismissed after every state, including the failure cases.
			mProgressDialogSend.dismiss();
		}
		
	}
}
