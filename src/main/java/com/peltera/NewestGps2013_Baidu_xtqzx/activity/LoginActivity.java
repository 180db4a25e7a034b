/*
 * Collects an account (or, with LoginType 1, a value saved as Imei) and a password, can restore
 * saved credentials from the MY_GPS_UserInfo preferences, and runs the login in an AsyncLogin
 * background task. The LoginType intent extra set by the hosting tab decides which saved fields
 * are restored. The type reported back by Login2DAL decides which result model is read. A
 * successful login writes the user or device identity into the globalvariable preferences that
 * later screens read, then opens MainTabhostActivity and finishes. A second path runs a version
 * check on a thread pool before logging in; CheckVersionHandler deletes a stored package file when
 * an update is found.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.Check;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.UpdateManager;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity {
	private TextView registrationTextView;
	private Intent intent;
	private EditText account;
	private EditText password;
	private TextView autoText;
	private Button loginBtn;
	private Login2DAL login2dal;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private CaseData caseState;
	private String toastStr;
	private Resources res;
	private TextView rememberText;
	/**
	 * Mirrors the remember checkbox and is saved as isSave; both the label and the image toggle
	 * it.
	 */
	private boolean isChecked = false;
	/**
	 * Mirrors the auto-login checkbox and is saved as isAuto; it only takes effect on the next
	 * launch, inside LoadUserData.
	 */
	private boolean isAuto = false;
	private ImageView loginAuto;
	private ImageView loginRemember;
	private SharedPreferences globalvariablesp,sp;
	/**
	 * The same preference file name is read by LoginTabhostActivity to choose its starting tab.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	/**
	 * Copied from the text fields before each login is started, because AsyncLogin reads them on
	 * its background thread rather than reading the views.
	 */
	private String accountStr,passwordStr;
	private ProgressDialog mProgressDialogSend;
	/**
	 * An AsyncTask can be executed only once, so every login path assigns a fresh instance here
	 * before calling execute.
	 */
	private AsyncLogin asyncLogin;
	private int loginType= 0;
	private TextView test_accountTextView;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout);
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		res = getResources();
		context = this;
		// These fields are declared further down but must be ready before any version check or
		// login can run.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		CheckVersionHandler = new CheckVersionHandler();
		login2dal = new Login2DAL();
		asyncLogin = new AsyncLogin();
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_logining));
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The listener reads the field when the user cancels, so it always cancels the most
		// recently started task; a cancelled task skips onPostExecute, so no navigation follows.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				asyncLogin.cancel(true);
			}
		});
		registrationTextView = (TextView) findViewById(R.id.Registration);
		registrationTextView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(LoginActivity.this, RegistrationActivity.class);
				// Request code 0; if registration returns RESULT_OK, onActivityResult fills in the
				// new credentials.
				startActivityForResult(intent, 0);
			}
		});

		autoText = (TextView) findViewById(R.id.autologin_text);
		// The label and the image beside it carry identical listeners, so tapping either one flips
		// the same flag and icon.
		autoText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;

				}
			}
		});
		loginAuto = (ImageView) findViewById(R.id.login_autologin_imageview);
		loginAuto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;

				}
			}
		});
		rememberText = (TextView) findViewById(R.id.remember_text);
		rememberText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;

				}
			}
		});
		loginRemember = (ImageView) findViewById(R.id.login_remember_imageview);
		loginRemember.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;

				}
			}
		});
		
		// LoadUserData must run after the checkbox images and the progress dialog exist, because
		// it may update both and start an automatic login.
		loginType = getIntent().getIntExtra("LoginType", 0);
		LoadUserData(loginType);

		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);

		loginBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// When Check.isConnecting returns false, the click does nothing further here.
					if (Check.isConnecting(LoginActivity.this)) {
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// The inputs are trimmed first, so a whitespace-only account or password
						// counts as empty.
						if (accountStr.equals("") || passwordStr.equals("")) {
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, Toast.LENGTH_SHORT).show();
						} else {
							sp = getSharedPreferences(PREFS_NAME,
									Context.MODE_PRIVATE);
							// The login type is saved for every type so the tab host reopens on
							// the same tab, but credentials and checkbox flags are stored only for
							// the account login (type 0).
							sp.edit().putInt("loginType", loginType).commit();
							if (loginType == 0) {
								sp.edit()
										.putString("userAccount", accountStr)
										.putString("userPassword_Account",
												passwordStr)
										.putBoolean("isSave", isChecked)
										.putBoolean("isAuto", isAuto).commit();
							} 
							mProgressDialogSend.show();
							asyncLogin = new AsyncLogin();
							asyncLogin.execute(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Restores saved credentials only for type 0. Auto-login is nested under isSave, so it fires
	 * only when both flags were saved as true.
	 */
	private void LoadUserData(int loginTypeInt) {

		if (loginTypeInt == 0) {
			try {
				sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				sp.getString("url", "");
				if (sp.getBoolean("isSave", false)==true) {
					String userName = sp.getString("userAccount", "");
					String userPassword = sp.getString("userPassword_Account",
							"");
					// Fields are filled when either saved value is non-empty. The remember box is
					// then shown checked.
					if (!"".equals(userName) || !"".equals(userPassword)) {
						account.setText(userName);
						password.setText(userPassword);
						loginRemember
								.setBackgroundResource(R.drawable.login_gou);
						isChecked = true;
					}
					if (sp.getBoolean("isAuto", false)==true) {
						loginAuto.setBackgroundResource(R.drawable.login_gou);
						isAuto = true;
						// Uses the values just restored into the fields, so auto-login sends
						// exactly what was saved.
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend.show();
						asyncLogin = new AsyncLogin();
						asyncLogin.execute(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Expects RegistrationActivity to return the new credentials under the extras UserName and
	 * Password.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			account.setText(data.getExtras().getString("UserName"));
			password.setText(data.getExtras().getString("Password"));
		}
	}

	private static int THREADPOOL_SIZE = 5;
	private final String savePath = "/sdcard/NewGps2014_android_Baidu/";
	private final String saveFileName = savePath + "NewGps2014_Baidu.apk";
	private String versionNumber;
	private ProgressDialog mProgressDialogCheck;
	private ExecutorService executorService;
	private Handler CheckVersionHandler;
	private Dialog noticeDialog;
	private SimpleDateFormat sdf;
	private String oldDay, newDay;
	/**
	 * Number of days used by updateNewVersion when it compares the stored day with the current
	 * date.
	 */
	private int passDay = 7;
	private Calendar calendar;
	private Date date;

	/**
	 * Shows a non-cancellable checking dialog and hands the check to the pool. If getVersionName
	 * throws, versionNumber stays as it was (null on first use) and is still passed to the check.
	 */
	public void version() {
		mProgressDialogCheck = new ProgressDialog(this);
		mProgressDialogCheck.setMessage((String) res.getText(R.string.app_dialog_checking));
		mProgressDialogCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogCheck.setCancelable(false);
		try {
			versionNumber = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("versionNumber", "" + versionNumber);
		mProgressDialogCheck.show();
		executorService.submit(new CheckVersionThread());

	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);

		return packInfo.versionName;
	}

	/**
	 * Runs on a pool thread. The Looper is prepared first so that Android calls made from this
	 * thread have a message queue, and Looper.loop then runs that queue after the check.
	 */
	class CheckVersionThread implements Runnable {
		public void run() {
			Looper.prepare();
			try {
				UpdateManager update = new UpdateManager(context);
				// When an update exists, the message goes to CheckVersionHandler. That handler was
				// created on the main thread in onCreate, so handleMessage runs there.
				if (update.checkUpdate(versionNumber)) {
					Message msg = CheckVersionHandler.obtainMessage();
					CheckVersionHandler.sendMessage(msg);
				} else {
					mProgressDialogCheck.dismiss();
					mProgressDialogSend.show();
					asyncLogin = new AsyncLogin();
					asyncLogin.execute(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mProgressDialogCheck.dismiss();
			}
			Looper.loop();
		}
	}

	/**
	 * Ignores the message content. It only removes a previously saved package and closes the
	 * checking dialog.
	 */
	class CheckVersionHandler extends Handler {
		public void handleMessage(Message msg) {
			deleteApk();
			mProgressDialogCheck.dismiss();
		}
	}

	/**
	 * Deletes only when the path is an existing regular file; any exception is printed and
	 * ignored.
	 */
	private void deleteApk() {
		try {
			File file = new File(saveFileName);
			// 判断文件是否存在
			if (file.exists() && file.isFile()) {
				// 如果文件存在则删除它
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查新版本
	private void updateNewVersion() {
		// The first run has no firstInt key, so it defaults to true: today's date is stored, the
		// flag is cleared, and a version check runs.
		if (globalvariablesp.getBoolean("firstInt", true)) {
			date = new Date(); // 初始化Date
			oldDay = sdf.format(date); // 格式化前置 时间
			globalvariablesp.edit().putString("oldDay", oldDay).commit();// 保存date
			globalvariablesp.edit().putBoolean("firstInt", false).commit();// 底一次记录
			version();
		} else {
			date = new Date();
			// The default "-1" never equals a yyyy-MM-dd string, so when nothing is stored the
			// else-branch below starts the login directly.
			oldDay = globalvariablesp.getString("today", "-1");
			calendar = Calendar.getInstance(); // 初始化日期
			calendar.setTime(date); // 设置当前日期
			// In early January this day is zero or negative. The default lenient Calendar then
			// rolls the date back into the previous year.
			int day = calendar.get(Calendar.DAY_OF_YEAR) - passDay;
			calendar.set(Calendar.DAY_OF_YEAR, day); // 将当前日期减passDay天
			newDay = sdf.format(calendar.getTime());
			// 按时间判断是否版本更新
			if (oldDay.equals(newDay)) {
				globalvariablesp.edit().putString("oldDay", newDay).commit();
				version();
			} else {
				mProgressDialogSend.show();
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(0);
			}
		}
		Log.v("update___________", "old=" + oldDay + "  newday" + newDay);
	}

	/**
	 * Runs one login request off the main thread and routes the result on the main thread.
	 */
	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// A new Login2DAL is created for each run, and onPostExecute reads results from this
			// same instance through the field.
			login2dal = new Login2DAL();
			login2dal.getLoginData(LoginActivity.this, accountStr, passwordStr,
					loginType);
			return login2dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// A state of 0 means success and 100 means a network timeout. Any other code is turned
			// into a message by CaseData.returnStr under the "state" key.
			if (state == 0) {
				// The type comes from the login response, not from the loginType field, and it
				// selects whether user or device data is stored.
				int LoginType = login2dal.returnLoginType();
				if (LoginType == 0) {
					userInfo = login2dal.returnUserModel();
					// UserID and LoginType stored here are read by MainTabhostActivity to register
					// push and to configure the warning tab.
					globalvariablesp
							.edit()
							.putInt("UserID", userInfo.userID)
							.putInt("LoginType", LoginType)
							.putString("TimeZone", userInfo.timeZone)
							.putString("Password", passwordStr)
							.commit();
				} else if (LoginType == 1) {
					deviceInfo = new DeviceInfoModel();
					deviceInfo = login2dal.returnDeviceModel();
					// For a device login, the entered account string is stored as Imei alongside
					// the device's ID and name.
					globalvariablesp.edit()
							.putInt("DeviceID", deviceInfo.deviceID)
							.putInt("LoginType", LoginType)
							.putString("TimeZone", deviceInfo.timeZone)
							.putString("DeviceName", deviceInfo.deviceName)
							.putString("Password", passwordStr)
							.putString("Imei", accountStr)
							.commit();
				}
				intent = new Intent();
				intent.setClass(LoginActivity.this, MainTabhostActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from the main
				// screen does not return here.
				finish();
			} else if(state == 100){
				Toast.makeText(LoginActivity.this, "网络连接超时...",Toast.LENGTH_SHORT).show();
			}else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state",state);
				Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT).show();
			}
			// Reached on every outcome path, so the progress dialog never stays open after a
			// result arrives.
			mProgressDialogSend.dismiss();

		}

	}

}
