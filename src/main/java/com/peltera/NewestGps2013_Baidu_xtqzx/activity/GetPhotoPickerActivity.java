/*
 * Lets the user choose a time range for device history (today, the last three days, or a custom
 * start and end) and passes it to DevicesHistoryActivity through the AppData application object.
 * The radio group sets timeTypeInt, and only the custom choice shows the two time fields. Tapping
 * either field opens a popup of five wheels, and the popup's confirm button writes a
 * year-month-day hour:minute text into that field. When the user confirms, getTime turns
 * timeTypeInt into startTimeStr and endTimeStr, which are stored in AppData before the history
 * screen is started.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetPhotoPickerActivity extends Activity {

	private TextView deviceHistoryTimePickerTittle;
	private TextView startTimeTxt;// 开始时间
	private TextView endTimeTxt;// 结束时间

	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today;// 今天
	private RadioButton timePickerRadioBtn_LastThreeDay;// 最近三天
	private RadioButton timePickerRadioBtn_SelfDefined;// 自定义

	private Button comfirmBtn;// 确定按钮

	private ImageView backBtn;

	/**
	 * Read by getTime and editeTextShowOrClose; a value other than 0, 1 or 2 makes getTime leave
	 * both result strings unchanged.
	 */
	private int timeTypeInt;// 时间类型标识 0.今天；1.最近三天；2.自定义

	// seltTimePopwindow
	private Button popWinComfirmBtn;// 弹出时间选择框上的确定按钮
	private Button popWinCancelBtn;// 弹出时间选择框上的取消按钮
	/**
	 * Inflated once in init and reused as the content of every PopupWindow built in
	 * popoFilterTimePicker, so the wheels keep their last positions between openings.
	 */
	private View timePickView;// 弹出时间选择框上的图层
	private PopupWindow popupWindow;// 弹出时间选择框
	/**
	 * Passed into the final parameter of popoFilterTimePicker, so the confirm listener of each
	 * popup writes into whichever field was tapped to open it.
	 */
	private int timeInt;// 开始时间或结束时间,0为开始时间,1为结束时间
	private AppData appData;// 全局变量
	private String startTimeStr;// 返回结果的开始时间
	private String endTimeStr;// 返回结果的结束时间

	// 时间选择控件
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;

	private String year[];
	private String month[];
	private String day[];
	private String hour[];
	private String mins[];

	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		// init looks up every view that the listeners below use, so it must run before they are
		// attached.
		init();

		// 事件监听
		timePickerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

			public void onClick(View arg0) {
				// getTime fills startTimeStr and endTimeStr from the current choice before they
				// are copied into AppData; this activity is not finished, so it stays under the
				// history screen.
				getTime();
				appData.setStartTime(startTimeStr);
				appData.setEndTime(endTimeStr);
				Intent intent = new Intent(GetPhotoPickerActivity.this, DevicesHistoryActivity.class);
				startActivity(intent);
			}
		});

		startTimeTxt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		endTimeTxt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void init() {
		// 时间类型标识 0.今天；1.最近三天；2.自定义
		timeTypeInt = 0;
		timeInt = STARTTIME;
		appData = (AppData) getApplicationContext();
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);

		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);

		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);

		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);

		// popuwindowtime
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated view comes back unattached, ready to become the popup's
		// content.
		timePickView = layoutInflater.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);

		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		// 初始化控件
		initiWheelView();
	}

	// 根据选择的时间类型获取提交查询历史数据需要的时间范围
	private void getTime() {
		// Only the calendar date is used; for a formatted date D the range is "D 0:00" to "D
		// 23:59", with the hour not zero-padded.
		if (timeTypeInt == 0) {// 选择了今天
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				startTimeStr = formatter.format(curDate) + " 0:00";// 将今天的0点拼接成开始时间
				endTimeStr = formatter.format(curDate) + " 23:59";// 将今天23:59拼接成结束时间
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {// 选择了最近三天
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar startTimeC = Calendar.getInstance();
				startTimeC.add(Calendar.DATE, -3);// 减三天
				Calendar endTimeC = Calendar.getInstance();
				endTimeC.add(Calendar.DATE, -1);// 减一天
				startTimeStr = formatter.format(startTimeC.getTime()) + " 0:00";// 将三天前0点拼接成开始时间
				endTimeStr = formatter.format(endTimeC.getTime()) + " 23:59";// 将昨天23:59拼接成结束时间
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 2) {
			try {
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 是否显示时间输入框
	private void editeTextShowOrClose(int timeTypeInt) {
		if (timeTypeInt == 0 || timeTypeInt == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}

	// 弹出自定义时间选框
	private void popoFilterTimePicker(final int timeInt) {
		try {
			popupWindow = new PopupWindow(timePickView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 监听事件
			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];

					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					} else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					}
					popupWindow.dismiss();
				}
			});

			popWinCancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Anchored to the activity's root layout at its right edge and vertically centred,
			// then shifted 140 pixels down.
			popupWindow.showAtLocation((View) findViewById(R.id.deviceHistoryTimePickerLayout), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the five label arrays from resources, makes every wheel cyclic and sets each one to
	 * the current moment.
	 */
	private void initiWheelView() {
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);
		// init year and month, day,hour
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);// 设置显示行数
		timePicker_Year.setCyclic(true);
		// Date.getYear returns the year minus 1900, so the index is that value plus two; which
		// year this selects depends on the order of timepicker_year_array.
		timePicker_Year.setCurrentItem(new Date().getYear() + 2);// 初始化时显示的数据
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));
		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);// 设置显示行数
		timePicker_Month.setCyclic(true);
		// getMonth is zero-based, with January as 0, so January maps to the first array entry.
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);// 设置显示行数
		timePicker_Day.setCyclic(true);
		// getDate is one-based, so subtracting one gives the index: the 1st maps to index 0.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);// 设置显示行数
		timePicker_Hour.setCyclic(true);
		// Hours 0–23 and minutes 0–59 are used directly as indices, which match the values when
		// each array starts at zero.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);// 设置显示行数
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}

}
