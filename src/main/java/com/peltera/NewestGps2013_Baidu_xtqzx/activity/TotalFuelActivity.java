/*
 * Shows one month of fuel figures as a bar chart plus two text totals, fetched off the UI thread
 * for a "yyyy-MM" month string held in dateStr. onCreate builds the single chart series and its
 * renderer and sets dateStr to the current month. The previous and next buttons and the date
 * picker each rewrite dateStr, show the progress dialog and start an AsyncLoader. onResume
 * recreates that dialog, starts a load and attaches the chart view once. AsyncLoader asks
 * TotalFuelDAL for the data, then clears and refills the shared series and repaints the chart; on
 * an error it shows "No Data" and a single zero bar instead.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.TotalFuelDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.MDatePickerDialog;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TotalFuelActivity extends Activity {

	public static final String TYPE = "type";

	private Context context;
	private Resources res;
	private TotalFuelModel totalFuelModel;
	private TotalFuelDAL totalFuelDAL;
	private AppData appData;

	private int deviceId;
	private String TimeZoneStr;
	private String dateStr;// 日期
	private Button beforeBtn, nextBtn, dateBtn;
	private ProgressDialog mProgressDialogDownload;
	private TextView monthFuelTxt, dayAvgFuelTxt;

	private MDatePickerDialog mDatePickerDialog;
	private Calendar calendar;

	@SuppressWarnings("unused")
	private String mDateFormat;
	private SimpleDateFormat dateFormat;
	private GraphicalView mChartView;

	/**
	 * The chart view is built from these objects, so later loads change the chart only by editing
	 * mCurrentSeries in place and repainting.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// This runs after onCreate and before onResume, so these restored objects replace the ones
		// onCreate built, and they are the ones the chart view created in onResume draws.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		// The current series is taken from the restored dataset, not from the separately saved
		// copy, so the series the loader fills is the one the chart renders.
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
		setContentView(R.layout.totalfuel);
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();

		// This pattern must match the strings that getNowTimeStr and onDateSet produce. Otherwise
		// the month buttons fall into the ParseException branch and load nothing.
		dateFormat = new SimpleDateFormat("yyyy-MM");

		String seriesTitle = res.getString(R.string.app_oilFuel);
		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);// 条形区域是否显示颜色
		renderer.setFillPoints(true);// 点区域是否显示颜色
		renderer.setPointStyle(PointStyle.CIRCLE);// 点样式
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setLabelsTextSize(15);// 底部数字类标题
		mRenderer.setAxisTitleTextSize(20f);// y轴、x轴标题
		mRenderer.setChartTitleTextSize(20);// 标题
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		// The x range of 0 to 32 leaves room for bars at 1 through 31, since onPostExecute places
		// entry k at x = k + 1. The y range is fixed at -1 to 50 rather than fitted to the data.
		mRenderer.setYAxisMin(-1);// 设置y轴最小值
		mRenderer.setYAxisMax(50);// 设置y轴最大值
		mRenderer.setXAxisMin(0);// 设置x轴最小值
		mRenderer.setXAxisMax(32);// 设置x轴最大值
		mRenderer.setShowGrid(true);// 是否显示网格
		mRenderer.setXLabels(15);// 设置在x轴显示的点个数
		mRenderer.setYLabels(5);// 设置在y轴显示的点个数
		mRenderer.setChartTitle(res.getString(R.string.totalFuel_monthDayFuel)); // 代表整个图表的标题
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date)); // 代表x轴方向的标题
		mRenderer.setYTitle(res.getString(R.string.totalFuel_dayFuelUnit));// 代表y轴方向的标题
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5); // 条形间距
		mRenderer.setFitLegend(true);// 设置图例

		mCurrentRenderer = renderer;

		totalFuelDAL = new TotalFuelDAL();

		deviceId = appData.getDeviceID();
		TimeZoneStr = appData.getTimeZone();

		// init has to run before the listeners below are attached, because it looks up the buttons
		// they are set on and sets the starting month.
		init();

		beforeBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				calendar = Calendar.getInstance();
				try {
					Date date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Going through Calendar handles the year boundary: month 01 minus one month
					// formats as month 12 of the previous year.
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					// The dialog is created in onResume, and clicks only arrive after the activity
					// has resumed, so it is set by this point.
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		nextBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				calendar = Calendar.getInstance();
				try {
					Date date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Month 12 plus one rolls over to month 01 of the next year.
					calendar.add(Calendar.MONTH, 1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		dateBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				mDatePickerDialog.show();

			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, so month + 1 gives the calendar month, padded
				// to two digits. For example, month 2 becomes "-03" and month 10 becomes "-11".
				if ((month + 1) < 10) {
					dateStr = year + "-0" + (month + 1);

				} else {
					dateStr = year + "-" + (month + 1);

				}
				setDateBtnTxt(dateStr);
				// If parsing fails, date keeps the current time, so calendar is set to now while
				// the load still runs with the unparsed dateStr.
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(date);

				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);

			}
		};

		// calendar must be set before the dialog is built, and onDateSet relies on it being
		// non-null when it calls setTime.
		calendar = Calendar.getInstance();

		mDatePickerDialog = new MDatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// A dialog left over from an earlier resume is dismissed before being replaced, so no
		// stale dialog stays on screen.
		if (mProgressDialogDownload != null) mProgressDialogDownload.dismiss();
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);

		// The spinner cannot be cancelled, so it stays until onPostExecute dismisses it.
		mProgressDialogDownload.show();

		// 异步刷新数据显示
		new AsyncLoader().execute(dateStr);

		// The chart is attached only once. The loader started above delivers its result on the UI
		// thread after onResume returns, so mChartView is set by the time onPostExecute repaints
		// it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.totalfuel_chart);
			mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer, BarChart.Type.DEFAULT);
			layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

	}

	private void init() {
		beforeBtn = (Button) findViewById(R.id.totalFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.totalFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.totalFuel_nextBtn);
		monthFuelTxt = (TextView) findViewById(R.id.totalFuel_monthFuelTxt_content);
		dayAvgFuelTxt = (TextView) findViewById(R.id.totalFuel_dayFuelTxt_content);

		// The starting month is the current one, so the first load in onResume fetches this month.
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);

	}

	private String getNowTimeStr() {
		String nowTimeStr = null;
		try {
			// Formats with the device's default time zone; the method returns null only if
			// formatting throws.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			Date curDate = new Date(System.currentTimeMillis());
			nowTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}

	/**
	 * A new instance is created for each load, because an AsyncTask can be executed only once.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, TotalFuelModel> {

		@Override
		protected TotalFuelModel doInBackground(String... params) {
			try {

				// This writes the activity field from the background thread. If the DAL throws,
				// the fresh empty model is returned rather than the previous result.
				totalFuelModel = new TotalFuelModel();
				// This call fills the DAL's own state, which returnTotalFuelModel then reads, so
				// the two calls must stay in this order.
				totalFuelDAL.getTotalFuelData(context, deviceId, params[0], TimeZoneStr);
				totalFuelModel = totalFuelDAL.returnTotalFuelModel();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return totalFuelModel;
		}

		protected void onPostExecute(TotalFuelModel totalFuelModel) {

			mProgressDialogDownload.dismiss();// 关闭进度条显示
			// Clearing first keeps the previous month's bars from mixing with the new ones.
			mCurrentSeries.clear();// 先清除掉上一次图表数据
			// A null result is replaced by an empty model so the text fields below can still be
			// set.
			if (totalFuelModel == null) totalFuelModel = new TotalFuelModel();

			monthFuelTxt.setText(totalFuelModel.monthTotalDistanceStr + "L");
			dayAvgFuelTxt.setText(totalFuelModel.dayAvgDistanceStr + "L");

			try {
				for (int k = 0; k < totalFuelModel.totalFuelLvDataList.size(); k++) {
					double x = k + 1;// 设置各条形显示位置点
					// Each entry is parsed as a number, and a null list or a non-numeric entry
					// throws into the fallback below. For example, entries "3.5" and "0" become
					// bars at x 1 and 2.
					double y = Double.parseDouble(totalFuelModel.totalFuelLvDataList.get(k));

					mCurrentSeries.add(x, y);
				}

				mChartView.repaint();// 将数据重新绘制和加载

			} catch (Exception e) {
				e.printStackTrace();
				// These overwrite the totals already set above, even if some entries were added
				// before the failure.
				monthFuelTxt.setText("No Data");
				dayAvgFuelTxt.setText("No Data");

				// The loop runs once and adds a single zero bar at x = 1.
				for (int k = 0; k < 1; k++) {
					double x = k + 1;
					double y = 0;

					mCurrentSeries.add(x, y);
				}

				mChartView.repaint();
			}

		};
	}

}
