/*
 * Lets the user pick a time range for a device's history track and passes it on. A RadioGroup sets
 * timeTypeInt to 0 (today), 1 (last three days) or 2 (custom), and only the custom choice shows
 * the start and end TextViews. Tapping one of those opens a full-screen popup of five cyclic
 * wheels, whose confirm button writes year-month-day hour:minute text back into that TextView. On
 * confirm, getTime() turns the current choice into startTimeStr and endTimeStr, which are saved in
 * the "globalvariable" preferences before DevicesHistoryActivity starts. The popup view and its
 * wheels are inflated once in init() and reused by every popup.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_xtqzx.WheelView.WheelView;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设备历史轨迹时间过滤界面
 */
public class DeviceHistoryTimePickerActivity extends Activity{

	private TextView deviceHistoryTimePickerTittle;	// 标题
	private RadioGroup timePickerRadioGroup;		// 时间过滤RadioGroup
	private RadioButton timePickerRadioBtn_Today;			// 今天（RadioButton）
	private RadioButton timePickerRadioBtn_LastThreeDay;	// 最近三天（RadioButton）
	private RadioButton timePickerRadioBtn_SelfDefined;		// 自定义（RadioButton）
	private Button comfirmBtn;						// 确定
	private ImageView backBtn;						// 返回按钮
	private TextView startTimeTxt;					// 起始时间
	private TextView endTimeTxt;					// 结束时间
	
	private SharedPreferences globalvariablesp;
	
	/**
	 * Holds 0, 1 or 2 as set by the radio listener. init() starts it at 0, so confirming without
	 * touching the radios computes today's range.
	 */
	private int timeTypeInt;						// 判断是今天 or 最近三天 or 自定义
	private String startTimeStr;					// 起始时间
	private String endTimeStr;						// 结束时间
	
	/**
	 * STARTTIME and ENDTIME are the values of timeInt that tell the popup which TextView its
	 * confirm button fills.
	 */
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	private WheelView timePicker_Year = null;			//设定时间：年（WheelView）
	private WheelView timePicker_Month = null;			//设定时间：月（WheelView）
	private WheelView timePicker_Day = null;			//设定时间：日（WheelView）
	private WheelView timePicker_Hour = null;			//设定时间：时（WheelView）
	private WheelView timePicker_Min = null;			//设定时间：分（WheelView）

	//年、月、日、时、分
	private String[] year;
	/**
	 * Label strings loaded in initiWheelView(). A wheel's current index selects from the matching
	 * array, so each wheel must not show more items than its array holds.
	 */
	private String[] month;
	private String[] day;
	private String[] hour;
	private String[] mins;
	
	private PopupWindow popupWindow;				// 时间选择弹出窗口
	private View timePickView;						// 菜单布局
	private Button popWinComfirmBtn;				// 菜单确定按钮
	private Button popWinCancelBtn;					// 菜单取消按钮
	/**
	 * Set by the start or end TextView's click listener just before the popup opens.
	 */
	private int timeInt;							// 判断起始时间还是结束时间
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		
		init();
		
		timePickerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch stores the type and then shows or hides the custom time fields to
				// match it.
				if(checkedId == timePickerRadioBtn_Today.getId()){
					timeTypeInt = 0;
					editeTextShowOrClose(timeTypeInt);
				}else if(checkedId == timePickerRadioBtn_LastThreeDay.getId()){
					timeTypeInt = 1;
					editeTextShowOrClose(timeTypeInt);
				}else if(checkedId == timePickerRadioBtn_SelfDefined.getId()){
					timeTypeInt = 2;
					editeTextShowOrClose(timeTypeInt);
				}
			}
		});
		
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTime() must run first so the strings reflect the current radio choice.
				// commit() writes synchronously, so the values are stored before the next activity
				// starts.
				getTime();
				globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
				globalvariablesp.edit()
						.putString("StartTimeStr", startTimeStr)
						.putString("EndTimeStr", endTimeStr)
						.commit();
				
				// This activity is not finished, so pressing back from the history screen returns
				// here.
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this, DevicesHistoryActivity.class);
				DeviceHistoryTimePickerActivity.this.startActivity(intent);
			}
		});
		
		startTimeTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});
		
		endTimeTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 初始化
	private void init(){
		// Resets both selectors before the views are looked up: type 0 is today and timeInt 0 is
		// STARTTIME.
		timeTypeInt = 0;
		timeInt = 0;
		
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);	
		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
		
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
		
		startTimeTxt =  (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt =  (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);
		
		// Inflated once with no parent, so the same view and wheels, with their last positions,
		// are reused by every popup.
		timePickView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		
		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		
		initiWheelView();
	}
	
	// 获取时间
	private void getTime(){
		if(timeTypeInt == 0){ // 当前天
			try{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");      
				Date  curDate = new Date(System.currentTimeMillis());//获取当前时间     
				// The hour is not zero-padded, so the range reads "<date> 0:00" to "<date> 23:59".
				startTimeStr = formatter.format(curDate) + " 0:00";
				endTimeStr = formatter.format(curDate) + " 23:59";

				Log.i("timeTypeInt",timeTypeInt + "");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(timeTypeInt == 1){ // 最近三天
			try{
				SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd");  
				Calendar startTimeC = Calendar.getInstance();
				// Start is three days back and end is yesterday, so today is left out. On the 10th
				// the range is the 7th 0:00 to the 9th 23:59, and Calendar.add rolls across month
				// and year ends.
				startTimeC.add(Calendar.DATE, -3);
				Calendar endTimeC = Calendar.getInstance();
				endTimeC.add(Calendar.DATE, -1);
				
				startTimeStr = formatter.format(startTimeC.getTime()) + " 0:00";
				endTimeStr = formatter.format(endTimeC.getTime()) + " 23:59";
				
				Log.i("timeTypeInt",timeTypeInt + "");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(timeTypeInt == 2){ // 自定义
			try{
				// Custom mode takes whatever the TextViews hold, which is the layout's own text
				// until a time has been picked.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				
				Log.i("timeTypeInt",timeTypeInt + "");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	// 是否显示起止时间
	private void editeTextShowOrClose(int timeTypeInt){
		// Today and last three days compute their own range, so the manual fields are hidden for
		// them.
		if(timeTypeInt == 0 || timeTypeInt == 1){
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		}else{
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}
	
	// 设置时间
	private void popoFilterTimePicker(final int timeInt){
		try{
			// A new focusable PopupWindow wraps the shared view on each call. The listeners below
			// are set again every time, so they capture this call's timeInt.
			popupWindow = new PopupWindow(timePickView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			
			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each wheel's current index reads the matching resource string to build the
					// text.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					
					if(timeInt == STARTTIME){
						startTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					}else if(timeInt == ENDTIME){
						endTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					}
					popupWindow.dismiss();
				}
			});
			
			popWinCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			// Anchored to the root layout at the right edge, vertically centred and shifted down
			// by 140 pixels.
			popupWindow.showAtLocation((View) findViewById(R.id.deviceHistoryTimePickerLayout), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//初始化WheelView
	private void initiWheelView(){
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);
		
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		// Date.getYear() counts years from 1900, so this index lands on the current year only if
		// the year array starts at the matching offset.
		timePicker_Year.setCurrentItem(new Date().getYear() + 2);
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));
		
		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		// getMonth() is 0-based, so it indexes the month array directly.
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));
                
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		// getDate() is 1-based, hence the minus 1. The day list comes from a fixed array and is
		// not shortened for short months.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));
		
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// getHours() gives 0–23 and is used as the index into the hour array.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));
		
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		// getMinutes() gives 0–59 and is used as the index into the minute array.
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}
}
