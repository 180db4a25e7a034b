/*
 * Displays one month's average fuel use for the current device as a number and a line chart, with
 * buttons to step back or forward a month or to pick a month from a dialog. The month is kept as a
 * "yyyy-MM" string in dateStr. Every way of changing it updates that string, relabels the date
 * button, shows the progress dialog and starts an AsyncLoader with it. The loader fetches data
 * through AvgFuelDAL off the main thread, then refills the single chart series and repaints. The
 * chart dataset and renderer are saved to and restored from the instance-state bundle, so the
 * plotted data survives recreation.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.AvgFuelDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.MDatePickerDialog;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 月平均油耗
 */

public class AvgFuelActivity extends Activity {
	public static final String TYPE = "type";
	private Context context;
	private ProgressDialog mProgressDialogDownload;
	private Resources res;
	private AppData appData;
	private int deviceId;// 设备Id
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private TextView avgFuelTxt;
	private SimpleDateFormat dateFormat;
	private String dateStr;
	private Calendar calendar;// 日历初始化
	private MDatePickerDialog mDatePickerDialog;
	private AvgFuelDAL avgFuelDAL;
	private AvgFuelModel avgFuelModel;
	private String TimeZoneStr;
	private String mDateFormat;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private GraphicalView mChartView;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Runs after onCreate and before onResume, so the restored dataset replaces the one built
		// in onCreate before onResume binds the chart view to mDataset.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		// Re-points mCurrentSeries at the restored dataset's first series, so the loader fills the
		// same series the chart draws.
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avgfuel);
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();
		// Shared by all month parsing and formatting; parsing a "yyyy-MM" string yields the first
		// day of that month.
		dateFormat = new SimpleDateFormat("yyyy-MM");// 年月格式设定
		// 自定义图表初始化
		String title = res.getString(R.string.app_oilFuel);
		XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);// 不填充折线下方区域
		renderer.setFillPoints(true);// 显示点
		renderer.setPointStyle(PointStyle.CIRCLE);// 显示点的样式(形状)
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setLabelsTextSize(15);// 标签字样大小
		mRenderer.setAxisTitleTextSize(20);// 坐标轴标题字体大小
		mRenderer.setChartTitleTextSize(20);// 设置整个图表标题文字大小
		// Y runs from -1 to 20, so zero values sit above the bottom edge, and X runs from 0 to 32,
		// so points plotted at x = 1 and up fall inside the range.
		mRenderer.setYAxisMin(-1);// y最小
		mRenderer.setYAxisMax(20);// y最大
		mRenderer.setXAxisMin(0);// x开始
		mRenderer.setXAxisMax(32);// x结束
		mRenderer.setShowGrid(true);// 显示网格
		mRenderer.setXLabels(15);// 设置x轴上标签数量
		mRenderer.setAxesColor(Color.BLACK);// x,y轴颜色
		mRenderer.setLabelsColor(Color.BLACK);// x,y轴里面数字的颜色
		mRenderer.setChartTitle(res.getString(R.string.avgFuel_monthAvgFuelPer100KM));
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		mRenderer.setYTitle(res.getString(R.string.avgFuel_100KMFuel));
		mRenderer.setMarginsColor(Color.WHITE);// 边沿的颜色
		mCurrentRenderer = renderer;

		avgFuelDAL = new AvgFuelDAL();
		// deviceId and TimeZoneStr are read once here and passed on every load. init must run
		// next, so that dateStr is set before any click or onResume load uses it.
		deviceId = appData.getDeviceID();
		TimeZoneStr = appData.getTimeZone();
		init();
		// 控件监听
		beforeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Calendar carries the year over, so stepping back from month "-01" gives
					// "-12" of the previous year.
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Likewise, month "-12" plus one gives "-01" of the next year.
					calendar.add(Calendar.MONTH, +1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// 设置监听器
		dateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			// 参数为DatePicker控件上选择的年月日
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, so month 2 becomes "-03". Single-digit months
				// are zero-padded to match the "yyyy-MM" pattern that the later parsing expects.
				if (month + 1 < 10) {
					dateStr = year + "-0" + (month + 1);
				} else {
					dateStr = year + "-" + (month + 1);
				}
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is assigned at the end of onCreate, before the dialog can fire, so it
				// is non-null here. If parsing fails, date keeps the current time.
				calendar.setTime(date);
				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
		};
		// The dialog opens on the current year and month. It is built once and reused on every tap
		// of dateBtn.
		calendar = Calendar.getInstance();// 当前日期
		// 构建日期显示对话框，并制定为当前日期
		mDatePickerDialog = new MDatePickerDialog(AvgFuelActivity.this, dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示进度框
		if (mProgressDialogDownload != null) mProgressDialogDownload.dismiss();
		// A fresh dialog is built on every resume after the previous one is dismissed, and each
		// resume reloads the month held in dateStr.
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();
		new AsyncLoader().execute(dateStr);
		// The chart view is created only once. onPostExecute runs on the main thread after
		// onResume returns, so mChartView exists by the time the loader repaints it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.avgfuel_chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	private void init() {
		beforeBtn = (Button) findViewById(R.id.avgFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.avgFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.avgFuel_nextBtn);
		avgFuelTxt = (TextView) findViewById(R.id.avgFuelTxt_content);
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}

	/**
	 * 获取当前年月
	 * 
	 * @return 格式为yyyy-MM的当前年月
	 */
	private String getNowTimeStr() {
		// Stays null if formatting throws; otherwise it holds the current month in "yyyy-MM" form.
		String tTimeStr = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			Date curDate = new Date(System.currentTimeMillis());
			tTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tTimeStr;
	}

	/**
	 * 后台异步加载数据
	 */
	class AsyncLoader extends AsyncTask<String, Integer, AvgFuelModel> {

		@Override
		protected AvgFuelModel doInBackground(String... params) {
			try {
				avgFuelModel = new AvgFuelModel();
				avgFuelDAL.getMonthAvgFuelData(context, deviceId, params[0], TimeZoneStr);
				avgFuelModel = avgFuelDAL.returnAvgFuelModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return avgFuelModel;
		}

		@Override
		protected void onPostExecute(AvgFuelModel result) {
			// 加载完毕进度框消失
			mProgressDialogDownload.dismiss();
			// The series is cleared before refilling, so points from the previously shown month
			// are not kept.
			mCurrentSeries.clear();
			if (result == null) result = new AvgFuelModel();
			avgFuelTxt.setText(result.monthAvgFuelStr);
			try {
				for (int k = 0; k < result.fuelLvDataList.size(); k++) {
					// Entry k is plotted at x = k + 1, so the first value lands at 1 and the third
					// at 3.
					double x = k + 1;
					double y = Double.parseDouble(result.fuelLvDataList.get(k));
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();
			} catch (Exception e) {
				// A null list or a value that will not parse as a double ends up here. The no-data
				// text replaces the average, and the loop runs once to add the single point (1, 0)
				// so the chart still draws.
				e.printStackTrace();
				avgFuelTxt.setText(R.string.driving_noData);
				for (int i = 0; i < 1; i++) {
					double x = i + 1;
					double y = 0;
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();
			}
		}
	}
}
