/*
 * Lets the signed-in account change its password from old, new and confirm fields. The login type
 * stored in the "globalvariable" preferences picks the account id and, later, which DAL is called:
 * 0 means a user account and any other value a device. Input is checked on the main thread, then
 * AsyncChangePassword sends the change in the background. A toast reports success or failure based
 * on the shared state field.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ChangeDevicePasswordDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ChangePasswordDAL;
import com.peltera.NewestGps2015_Baidu_czze.R;

public class ChangePasswordActivity extends Activity {
	private ImageView button_Back;
	private TextView textview_title;
	private ChangePasswordDAL changePasswordDAL;//修改用户密码
	private ChangeDevicePasswordDAL changeDevicePasswordDAL;//修改设备密码
	private EditText oldpassword;
	private EditText newpassword;
	private EditText confirmpassword;
	private Button changepassword;
	private int UserID;
	/**
	 * Result code set by the background task and read in onPostExecute: 0 means success and any
	 * other value means failure.
	 */
	private int state;
	private SharedPreferences globalvariablesp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepasswordlayout);
		globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE); 
		changePasswordDAL=new ChangePasswordDAL();
		changeDevicePasswordDAL=new ChangeDevicePasswordDAL();
		//取值
		if(globalvariablesp.getInt("LoginType", -1)==0)
		{
			// Either key falls back to -1 when it is absent from the preferences.
			UserID = globalvariablesp.getInt("UserID", -1);
		}else{
			UserID = globalvariablesp.getInt("DeviceID", -1);
		}
		initView();
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		//修改密码
		changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed for the empty check, so input made only of spaces counts as
				// empty.
				if(oldpassword.getText().toString().trim().equals("") || newpassword.getText().toString().trim().equals("") || confirmpassword.getText().toString().trim().equals("")){
					Toast.makeText(ChangePasswordActivity.this,R.string.warming_change_password_null,Toast.LENGTH_LONG).show();
				}else if(!newpassword.getText().toString().equals(confirmpassword.getText().toString())){
					Toast.makeText(ChangePasswordActivity.this,R.string.warming_change_password_equal,Toast.LENGTH_LONG).show();
				}else{
					// doInBackground does not read the argument; all inputs come from the fields.
					new AsyncChangePassword().execute(0);
				}
			}
		});
	}
	private void initView(){
		textview_title = (TextView) this.findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		oldpassword=(EditText) this.findViewById(R.id.oldpassword);
		newpassword=(EditText) this.findViewById(R.id.newpassword);
		confirmpassword=(EditText) this.findViewById(R.id.confirmpassword);
		changepassword=(Button) this.findViewById(R.id.changepassword_btn);
	}
	
	/*********************  异步修改密码  *********************/
	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				if(globalvariablesp.getInt("LoginType", -1)==0)//用户
				{
					changePasswordDAL.getChangePasswordData(ChangePasswordActivity.this, UserID, oldpassword.getText().toString().trim(), newpassword.getText().toString().trim());
					state=changePasswordDAL.returnState();
				}else{//设备
					changeDevicePasswordDAL.getChangeDevicePasswordData(ChangePasswordActivity.this, UserID, oldpassword.getText().toString().trim(),newpassword.getText().toString().trim());
					state=changeDevicePasswordDAL.returnState();
				}
			} catch (Exception e) {
				e.printStackTrace();
				state=-1;//异常时视为修改失败
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Any value other than 0, including the -1 set on an exception, shows the failure
			// toast.
			if (state==0) {
				Toast.makeText(ChangePasswordActivity.this,R.string.warming_change_password_sucess,Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,R.string.warming_change_password_fail,Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
