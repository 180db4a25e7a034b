/*
 * Collects the registration fields, requires four of them to be non-empty, and then runs an
 * AsyncTask that sends all seven trimmed values to UserRegisteredDAL. The task turns the returned
 * state code into a toast. On success it hands the login account and password back to the caller
 * through setResult and closes. A scan button opens SaomiaoActivity for a result, and the returned
 * value fills the IMEI field. The progress dialog and the asyncRegistration field are shared:
 * cancelling the dialog or destroying the activity cancels whichever task the field holds at that
 * moment.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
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

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.UserRegisteredDAL;
import com.peltera.NewestGps2015_Baidu_czze.R;

public class RegistrationActivity extends Activity {
	private  ImageView button_Back;
	private  TextView textview_title;
	private  Button CancelRegistrationBtn;
	private  Button RegistrationBtn;
	private  ImageView erweimaBtn;
	private  EditText UserName;
	private  EditText LoginAccount;
	private  EditText Password;
	private  EditText DeviceIMEI;
	private  EditText DeviceSIM;
	private  EditText Contact;
	private  EditText PhoneNumber;

	private ProgressDialog progressDialog;
	private AsyncRegistration asyncRegistration;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_view);
		// Creating a task here means the cancel listener and onDestroy have a non-null target
		// before any registration click.
		asyncRegistration=new AsyncRegistration();
		context=this;
		initView();
	}

	private void initView() {

		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("加载中,请稍后....");
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With cancel(true), onPostExecute is not called afterwards, so no toast or result
				// follows a cancelled dialog.
				asyncRegistration.cancel(true);
			}
		});



		textview_title=(TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_registration);
		textview_title.setVisibility(View.VISIBLE);
		button_Back=(ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});


		erweimaBtn=(ImageView)findViewById(R.id.erweima);
		erweimaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(RegistrationActivity.this, SaomiaoActivity.class);
				// Request code 0 is the case onActivityResult matches to fill the IMEI field.
				startActivityForResult(intent, 0);
			}
		});



		UserName=(EditText)findViewById(R.id.UserName);
		LoginAccount=(EditText)findViewById(R.id.LoginAccount);
		Password=(EditText)findViewById(R.id.Password);
		DeviceIMEI=(EditText)findViewById(R.id.DeviceIMEI);
		DeviceSIM=(EditText)findViewById(R.id.DeviceSIM);
		Contact=(EditText)findViewById(R.id.Contact);
		PhoneNumber=(EditText)findViewById(R.id.PhoneNumber);

		CancelRegistrationBtn=(Button)findViewById(R.id.CancelRegistrationBtn);
		CancelRegistrationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RegistrationBtn=(Button)findViewById(R.id.RegistrationBtn);
		RegistrationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only user name, login account, password and IMEI are required, while SIM,
				// contact and phone may stay empty; because of trim, whitespace-only input counts
				// as empty.
				if(UserName.getText().toString().trim().equals("")||LoginAccount.getText().toString().trim().equals("")||Password.getText().toString().trim().equals("")||DeviceIMEI.getText().toString().trim().equals("")){
					Toast.makeText(context, "请将必填信息填写完整！", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.show();
					// A fresh task is needed on every click because an AsyncTask instance can be
					// executed only once; a second execute throws IllegalStateException.
					asyncRegistration=new AsyncRegistration();
					asyncRegistration.execute(0);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// 扫描二维码得到的IMEI号
			case 0:
				// Reads the "Result" string extra, which is copied into the IMEI field as the
				// scanned IMEI number.
				String resultStr=data.getExtras().getString("Result");

				DeviceIMEI.setText(resultStr);
				break;
			default:
				break;
			}
			break;

		case RESULT_CANCELED:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		try{
			// Cancelling here keeps a pending registration from running onPostExecute against an
			// activity that is being destroyed.
			asyncRegistration.cancel(true);
		}catch(Exception e){}
		super.onDestroy();
	}
	class AsyncRegistration extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			UserRegisteredDAL userRegisteredDAL=new UserRegisteredDAL();
			userRegisteredDAL.getUserRegisteredData(context, UserName.getText().toString().trim(), LoginAccount.getText().toString().trim(), Password.getText().toString().trim(), DeviceIMEI.getText().toString().trim(), DeviceSIM.getText().toString().trim(), Contact.getText().toString().trim(), PhoneNumber.getText().toString().trim());
			return userRegisteredDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// Any code not listed below, such as a state the DAL returns on failure, falls to the
			// network-error toast.
			switch (state) {
			case 2001://success
				Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				intent.setClass(RegistrationActivity.this, LoginActivity.class);
				// The login account, not the user name field, is sent under the key "UserName".
				intent.putExtra("UserName", LoginAccount.getText().toString().trim());
				intent.putExtra("Password", Password.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1001:// IMEI号不存在
				Toast.makeText(context, "IMEI号不存在", Toast.LENGTH_LONG).show();
				break;
			case 1002:// 登陆名,密码,用户名不能为空
				Toast.makeText(context, "登陆名,密码,用户名不能为空", Toast.LENGTH_LONG).show();
				break;
			case 1003:// 登陆名已经存在
				Toast.makeText(context, "登陆名已经存在", Toast.LENGTH_LONG).show();
				break;
			case 1004:// IMEI号已经被注册
				Toast.makeText(context, "IMEI号已经被注册", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "网络连接异常...", Toast.LENGTH_LONG).show();
				break;
			}
			// The dialog is dismissed for every code, including success, where finish has already
			// been requested.
			progressDialog.dismiss();
		}
	}
}
