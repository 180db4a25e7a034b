/*
 * Date dialog for picking a year and month only: it opens the spinner-style picker with day 1 and
 * hides the day column.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 月份选择对话框：只选年、月，日固定为1并隐藏
 */
public class MDatePickerDialog extends DatePickerDialog {

	public MDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		// Holo 主题下 DatePicker 为滚轮模式，才能隐藏“日”
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, 1);
		DatePicker datePicker = getDatePicker();
		datePicker.setCalendarViewShown(false);
		// The day column is found by the system id "day"; if that id or view is missing, the day
		// column stays visible.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		if (dayId != 0) {
			View day = datePicker.findViewById(dayId);
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}
}
