/*
 * Lets the user turn information push on or off and keeps the choice as "1" or "0" under the key
 * informationpusBtn in the private globalvariable preferences. The radio buttons change only
 * kaiguanIDInt. The confirm button saves that value; for off it calls AppData.onTerminate, and for
 * on it registers push through AppData.initJPush, using the device id or the user id depending on
 * the stored LoginType. Cancel resets the radio buttons from the saved value.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

public class InformationPushActivity extends Activity {
	private TextView textview_title;
	private ImageView button_Back;
	private RadioGroup informationpush_btn;
	private RadioButton informationpushON;
	private RadioButton informationpushOFF;
	private Button confirmBtn;
	private Button cancleBtn;
	private Intent intent;
	private SharedPreferences globalvariablesp;
	private AppData appData;
	/**
	 * The pending choice, "1" for on and "0" for off; it matches the stored value until the user
	 * changes the radio group, and it is saved only on confirm.
	 */
	private String kaiguanIDInt="1";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informationpushlayout);
		getView();
	}

	private void getView() {
		// 初始化SharedPreferences文件
		globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
		appData=(AppData)getApplicationContext();
		textview_title=(TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText("信息推送开关");
		textview_title.setVisibility(View.VISIBLE);
		button_Back=(ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		informationpush_btn=(RadioGroup)findViewById(R.id.informationpush_btn);
		informationpushON=(RadioButton)findViewById(R.id.informationpushON);
		informationpushOFF=(RadioButton)findViewById(R.id.informationpushOFF);
		// These setChecked calls run before the listener is attached, so kaiguanIDInt is set by
		// hand here; a missing key counts as on.
		if("0".equals(globalvariablesp.getString("informationpusBtn", "1"))){
			informationpushOFF.setChecked(true);
			kaiguanIDInt="0";
		}else if("1".equals(globalvariablesp.getString("informationpusBtn", "1"))){
			informationpushON.setChecked(true);
		}
		
		
		informationpush_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(informationpushON.getId()==checkedId){
					
					kaiguanIDInt="1";
				}else if(informationpushOFF.getId()==checkedId){
					kaiguanIDInt="0";
				}
				
			}
		});
		confirmBtn=(Button)findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("0".equals(kaiguanIDInt)){
					globalvariablesp.edit().putString("informationpusBtn", "0").commit();
					appData.onTerminate();
					Toast.makeText(InformationPushActivity.this,"设置成功!",Toast.LENGTH_SHORT).show();
				}else{
					
					// Saved before registration is tried, so if initJPush fails the stored value
					// is still "1" while the toast reports failure.
					globalvariablesp.edit().putString("informationpusBtn","1").commit();
					intent = new Intent(InformationPushActivity.this,WarmActivity.class);
					// LoginType 1 registers with the stored DeviceID and LoginType 0 with UserID;
					// any other value skips registration but still shows the success toast.
					if(globalvariablesp.getInt("LoginType", -1)==1)
					{
						intent.putExtra("Type", 1);
						intent.putExtra("Where", 1);
						try{
							appData.initJPush(globalvariablesp.getInt("DeviceID", 0));
						}
						catch(Exception ex){
							Toast.makeText(InformationPushActivity.this,"设置失败!",Toast.LENGTH_SHORT).show();
							return;
						}
					}
					else if(globalvariablesp.getInt("LoginType", -1)==0){
						try{
							appData.initJPush(globalvariablesp.getInt("UserID", 0));
						}
						catch(Exception ex){
							Toast.makeText(InformationPushActivity.this,"设置失败!",Toast.LENGTH_SHORT).show();
							return;
						}
					}	
					Toast.makeText(InformationPushActivity.this,"设置成功!",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cancleBtn=(Button)findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking a button here fires the group listener, which also resets kaiguanIDInt
				// to the saved value.
				if("0".equals(globalvariablesp.getString("informationpusBtn", "1"))){
					informationpushOFF.setChecked(true);
				}else if("1".equals(globalvariablesp.getString("informationpusBtn", "1"))){
					informationpushON.setChecked(true);
				}
				
			}
		});
		
		
		
	}

}
