/*
 * Shows one day's driving summary for the current device: day fuel, distance, average fuel, and a
 * list of trips with start and end times, places and distance. The activity keeps the chosen day
 * in dateStr as "yyyy-MM-dd", starting at today. The previous and next buttons and the date picker
 * change it, and each change starts a new AsyncLoader with that string. The loader fetches through
 * DrivingDAL on a background thread, then on the UI thread replaces the shared model and trip
 * list, fills the summary fields, and shows either the list or the empty-state text. The adapter
 * reads the shared list field directly, so rows always follow the most recent load.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DrivingDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrivingActivity extends Activity {

	private Context context;

	private int deviceId;
	/**
	 * dateStr is the selected day that every handler reads and rewrites; timeStr is today's date,
	 * taken once at creation.
	 */
	private String timeZoneStr, timeStr, dateStr;
	/**
	 * Used by the previous and next handlers to turn dateStr into a Date and back, so dateStr must
	 * stay in this exact pattern.
	 */
	private SimpleDateFormat dateFormat;
	private DrivingDAL drivingDAL;
	private AppData appData;
	private Resources res;
	private TextView dayFuelTxt, distanceTxt, avgFuelTxt, drivingTittleTxt;

	private TextView drivingTxt;
	private Button beforeBtn, dateBtn, nextBtn;
	private ImageView button_Back;

	private List<DrivingDestinationModel> drivingDestinationList;

	private ListView drivingLv;

	private Calendar calendar;
	private DatePickerDialog datePickerDialog;

	private DrivingModel drivingModel;
	private DrivingListAdapter drivingListAdapter;
	private ProgressDialog mProgressDialogDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drivinglayout);
		context = this;
		res = context.getResources();

		appData = (AppData) getApplicationContext();
		drivingDAL = new DrivingDAL();
		drivingListAdapter = new DrivingListAdapter(this);
		drivingModel = new DrivingModel();
		deviceId = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// dateStr must be set before initView, because initView writes it into the date button.
		timeStr = this.getNowTimeStr();

		dateStr = timeStr;
		initView();

		// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();

		AsyncLoader downloadRtu = new AsyncLoader();

		downloadRtu.execute(new String[] { dateStr });

		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DrivingActivity.this.finish();
			}
		});

		// Steps back one day through Calendar, which handles month and year edges: "2015-03-01"
		// becomes "2015-02-28". If parsing fails, nothing reloads and no dialog appears.
		beforeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();

				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.DATE, -1);

					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					AsyncLoader downloadRtu = new AsyncLoader();
					downloadRtu.execute(new String[] { dateStr });

					// The dialog is shown after execute here, which is harmless because
					// onPostExecute can only run later on this same UI thread.
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// Steps forward one day the same way: "2014-12-31" becomes "2015-01-01".
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Date date = new Date();

				calendar = Calendar.getInstance();

				try {
					date = dateFormat.parse(dateStr);

					calendar.setTime(date);
					calendar.add(Calendar.DATE, 1);

					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					mProgressDialogDownload.show();
					AsyncLoader downloadRtu = new AsyncLoader();
					downloadRtu.execute(new String[] { dateStr });
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		dateBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// The picker's month is zero-based, so one is added. Single-digit months and days
				// get a leading zero so dateStr fits "yyyy-MM-dd": year 2015, month 2, day 5 gives
				// "2015-03-05".
				if ((month + 1) < 10) {
					if (dayOfMonth < 10) {
						dateStr = year + "-0" + (month + 1) + "-0" + dayOfMonth;
					} else {
						dateStr = year + "-0" + (month + 1) + "-" + dayOfMonth;
					}
				} else {
					if (dayOfMonth < 10) {
						dateStr = year + "-" + (month + 1) + "-0" + dayOfMonth;
					} else {
						dateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
					}
				}
				setDateBtnTxt(dateStr);

				Date date = new Date();

				// If parsing fails, date keeps the current time and the load still runs with
				// dateStr.
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// calendar is never null here, because it is assigned before the picker is built
				// and the picker is the only caller.
				calendar.setTime(date);

				mProgressDialogDownload.show();
				AsyncLoader downloadRtu = new AsyncLoader();
				downloadRtu.execute(new String[] { dateStr });
			}
		};

		// The picker opens on the date at creation, not on dateStr, because it is built only once.
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
	}

	/**
	 * Looks up the views and creates an empty trip list before any load fills it.
	 */
	private void initView() {
		drivingLv = (ListView) findViewById(R.id.drivingList_ListView);
		drivingDestinationList = new LinkedList<DrivingDestinationModel>();
		drivingLv.setAdapter(drivingListAdapter);

		dayFuelTxt = (TextView) findViewById(R.id.driving_dayFuelTxt_content);
		distanceTxt = (TextView) findViewById(R.id.driving_distanceTxt_content);
		avgFuelTxt = (TextView) findViewById(R.id.driving_avgFuelTxt_content);
		drivingTxt = (TextView) findViewById(R.id.drivingTxt);

		beforeBtn = (Button) findViewById(R.id.driving_beforeBtn);
		dateBtn = (Button) findViewById(R.id.driving_dataBtn);
		// This must follow the lookup of dateBtn just above, because it writes to that button.
		setDateBtnTxt(dateStr);
		nextBtn = (Button) findViewById(R.id.driving_nextBtn);

		drivingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		drivingTittleTxt.setText(R.string.driving_drivingTittle);
		drivingTittleTxt.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setImageResource(R.drawable.back_btn);
	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	/**
	 * Copies the three summary strings from whatever drivingModel the last load stored.
	 */
	private void setView() {
		dayFuelTxt.setText(drivingModel.dayFuelLvStr);
		distanceTxt.setText(drivingModel.drivingDistanceStr);
		avgFuelTxt.setText(drivingModel.avgFuelStr);
	}

	/**
	 * Returns today as "yyyy-MM-dd" in the device's default time zone, or null if formatting
	 * throws.
	 */
	private String getNowTimeStr() {
		String nowTimeStr = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			nowTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}

	// AsyncTask 异步操作
	class AsyncLoader extends AsyncTask<String, Integer, DrivingModel> {

		/**
		 * Passes the requested date, the device id, the stored time zone and a fixed "Google"
		 * argument to the DAL, then reads the model the DAL holds. Any exception yields null.
		 */
		@Override
		protected DrivingModel doInBackground(String... params) {
			DrivingModel drivingModel = null;
			try {
				drivingDAL.getDrivingData(context, deviceId, params[0],
						timeZoneStr, "Google");

				drivingModel = drivingDAL.returnDrivingModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drivingModel;
		}

		protected void onPostExecute(DrivingModel drivingModelTemp) {
			// Dismissing first removes the dialog even when the result is null; a null result then
			// throws inside the try, and the catch shows the empty-state text instead of the list.
			mProgressDialogDownload.dismiss();
			try {
				drivingModel = drivingModelTemp;
				// Replaces the shared list by reference; the adapter reads this field, so the list
				// view is refreshed only after the swap.
				drivingDestinationList = drivingModelTemp.drivingDestinationList;
				setView();
				if (drivingModelTemp.drivingDestinationList.size() > 0) {
					drivingTxt.setVisibility(View.GONE);
					drivingLv.setVisibility(View.VISIBLE);

					drivingListAdapter.notifyDataSetChanged();
				} else {
					drivingTxt.setVisibility(View.VISIBLE);
					drivingLv.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				drivingTxt.setVisibility(View.VISIBLE);
				drivingLv.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds each trip row from the activity's drivingDestinationList field, not from a copy.
	 */
	private class DrivingListAdapter extends BaseAdapter {
		private Context mContext;

		public DrivingListAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Returns zero while the list is null, so the view shows nothing instead of failing.
		 */
		public int getCount() {
			return drivingDestinationList != null ? drivingDestinationList
					.size() : 0;
		}

		/**
		 * Returns the position itself, not the trip model.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewDriving drivingView;
			// Inflates and looks up the row views only for a new row; recycled rows reuse the
			// holder kept in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.drivinglist_item, parent, false);
				drivingView = new ViewDriving();
				drivingView._fromTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_FromTime);
				drivingView._fromLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_FromLocation);
				drivingView._toTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_ToTime);
				drivingView._toLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_ToLocation);
				drivingView._driving_distanceTxt = (TextView) convertView
						.findViewById(R.id.driving_Distance);
				convertView.setTag(drivingView);
			} else {
				drivingView = (ViewDriving) convertView.getTag();
			}

			// Each time is followed by the localized "From" or "To" label and a colon, with the
			// place shown on the next field.
			drivingView._fromTimeTxt
					.setText(drivingDestinationList.get(position).beginDateStr
							+ "  "
							+ res.getString(R.string.driving_From)
							+ ":");
			drivingView._fromLocationTxt
					.setText(drivingDestinationList.get(position).formStr);

			drivingView._toTimeTxt
					.setText(drivingDestinationList.get(position).endDateStr
							+ "  " + res.getString(R.string.driving_To) + ":");
			drivingView._toLocationTxt
					.setText(drivingDestinationList.get(position).toStr);
			// Distance is shown as the localized label, a colon and the model's text as it stands.
			drivingView._driving_distanceTxt.setText(res
					.getString(R.string.driving_distance)
					+ ":"
					+ drivingDestinationList.get(position).distanceStr);

			return convertView;
		}
	}

	/**
	 * Holder stored in each row's tag so rebinding skips findViewById.
	 */
	static class ViewDriving {
		TextView _fromTimeTxt, _fromLocationTxt, _toTimeTxt, _toLocationTxt,
				_driving_distanceTxt;
	}
}
