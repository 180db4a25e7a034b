/*
 * Lets the user edit a server address. On save, the trimmed text goes to the application-wide
 * AppData through setHost and is written to a private preferences file under the key "url", then
 * the screen closes; cancel only closes it. onResume reloads the stored value into the field, so
 * the field shows the last saved address each time the screen comes to the front.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

public class SettingActivity extends Activity {

	private final String PREFS_NAME = "MY_GPS_UserInfo";

	private Button settingSaveBtn, settingCancelBtn;
	private EditText urlEdit;

	private Resources res;
	private Context context;
	private AppData appData;

	private SharedPreferences sp;

	private String urlStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settinglayout);
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();

		urlEdit = (EditText) findViewById(R.id.setting_ip);
		urlEdit.setHint(R.string.loginIP);

		settingSaveBtn = (Button) findViewById(R.id.setting_btn_save);
		settingSaveBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The field is filled here because SaveUserData writes urlStr, so it has to be set
				// before that call.
				urlStr = urlEdit.getText().toString().trim();
				appData.setHost(urlStr);
				SaveUserData();
				SettingActivity.this.finish();
			}
		});

		settingCancelBtn = (Button) findViewById(R.id.setting_btn_cancel);
		settingCancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

	}

	private void LoadUserData() {
		try {
			sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// This local shadows the urlStr field, so loading leaves the field unchanged. A
			// missing key yields an empty string, which leaves the box empty so the hint shows.
			String urlStr = sp.getString("url", "");
			urlEdit.setText(urlStr);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void SaveUserData() {

		try {

			sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

			// commit writes synchronously, so the value is stored before the finish that follows.
			sp.edit().putString("url", urlStr).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onResume() {

		LoadUserData();
		super.onResume();
	}

}
