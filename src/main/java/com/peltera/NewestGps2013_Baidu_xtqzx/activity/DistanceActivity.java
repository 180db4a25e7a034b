/*
 * Shows one month's daily distance as a bar chart, with the month total and the daily average as
 * text. The month is kept in dateStr as a "yyyy-MM" string. The previous and next buttons and the
 * date picker change dateStr, show the progress dialog and start an AsyncLoader. AsyncLoader
 * fetches data through DistanceDAL on a worker thread, then refills the single chart series on the
 * main thread and repaints. onResume rebuilds the dialog and reloads the current dateStr each
 * time, but creates the chart view only once. The chart's dataset and renderers are saved to and
 * restored from instance state.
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
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DistanceDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DistanceModel;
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

public class DistanceActivity extends Activity {
	
	private Context context;
	private Resources res;
	public static final String TYPE = "type";
	private ImageView backButton;
	
	/**
	 * These objects are created at declaration so onCreate can add the series to them.
	 * onRestoreInstanceState replaces them.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private String mDateFormat;
	private GraphicalView mChartView;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Android calls this after onCreate, so the restored objects replace the ones onCreate
		// built. The later onResume then builds the chart view from the restored dataset and
		// renderer. The current series is taken as the first series of the restored dataset.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onRestoreInstanceState reads.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.distancelayout);
		
		this.context = this;
		res = context.getResources();
		// The cast requires the application object to be an AppData. It supplies the device id and
		// time zone used by every load.
		appData=(AppData) this.getApplicationContext();
		
		// This pattern matches getNowTimeStr and the strings onDateSet builds, so dateStr parses
		// with this formatter whichever way it was set.
		dateFormat = new SimpleDateFormat("yyyy-MM");
		
		String title = res.getString(R.string.app_distance);
		// The chart has exactly one series. mCurrentSeries refers to it, and each load clears and
		// refills it.
		XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
	    renderer.setColor(Color.CYAN);
	    renderer.setFillBelowLine(false);
	    renderer.setFillPoints(true);
	    renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);
	    
	    //设置图标中文字的大小，X,Y轴上的标题大小，图片标题大小，X,Y轴上对应值的大小  
	    mRenderer.setLabelsTextSize(15);
	    mRenderer.setAxisTitleTextSize(20);
	    mRenderer.setChartTitleTextSize(20);
	    //坐标轴颜色,标签颜色
	    mRenderer.setAxesColor(Color.BLACK);
	    mRenderer.setLabelsColor(Color.BLACK);
	 
	    //设置Y轴坐标取值范围
	    mRenderer.setYAxisMin(-1);
	    mRenderer.setYAxisMax(300);
	    //设置X轴坐标取值范围
	    mRenderer.setXAxisMin(-1);
	    mRenderer.setXAxisMax(32);
	    //显示网格
	    mRenderer.setShowGrid(true);
	    //设置X,Y轴对应的个数
	    mRenderer.setXLabels(15);
	    mRenderer.setYLabels(5);
	    mRenderer.setChartTitle(res.getString(R.string.distance_monthDistance));
	    mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
	    mRenderer.setYTitle(res.getString(R.string.distance_dayDistance));
	    mRenderer.setMarginsColor(Color.WHITE);
	    mRenderer.setBarSpacing(0.5);  
	    mRenderer.setFitLegend(true);
	    
	    mCurrentRenderer = renderer;
		
	    // The device id and time zone are read once here. Every later load reuses them.
	    distanceDAL = new DistanceDAL();
		deviceId = appData.getDeviceID();
		TimeZoneStr = appData.getTimeZone();
		
		// init must run before the listeners are attached, since it looks up the buttons. It also
		// sets dateStr to the current month, which onResume then loads.
		init();
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		beforeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping through Calendar lets the year roll over: month 01 minus one becomes
				// month 12 of the previous year. A parse failure only prints the stack trace and
				// loads nothing.
				Date nowDate = new Date();
				
				calendar = Calendar.getInstance();
				try {
					nowDate = dateFormat.parse(dateStr);
					calendar.setTime(nowDate);
					calendar.add(Calendar.MONTH, -1);
					nowDate = calendar.getTime();
					dateStr = dateFormat.format(nowDate);
					setDateBtnTxt(dateStr);
					
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding one month the same way turns month 12 into month 01 of the next year.
				Date nowDate = new Date();
				
				calendar = Calendar.getInstance();
				try {
					nowDate = dateFormat.parse(dateStr);
					calendar.setTime(nowDate);
					calendar.add(Calendar.MONTH, +1);
					nowDate = calendar.getTime();
					dateStr = dateFormat.format(nowDate);
					setDateBtnTxt(dateStr);
					
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(final DatePicker datePicker, final int year,
					final int month, final int dayOfMonth) {
				// DatePicker months are zero-based, so one is added and single digits are
				// zero-padded to fit yyyy-MM. For example, month 8 becomes "-09", while month 10
				// becomes "-11".
				if(month + 1 < 10)
					dateStr = year + "-" + "0"  + (month + 1) ;
				else
					dateStr = year + "-" + (month + 1) ;
				setDateBtnTxt(dateStr);
				
				Date nowDate = new Date();
				try {
					nowDate = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is always assigned at the end of onCreate, before the dialog can report
				// a date, so it is set here.
				calendar.setTime(nowDate);
				
				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
		};		
		calendar = Calendar.getInstance();
		// The dialog opens on the current year and month and reports the user's choice to
		// dateListener.
		mDatePickerDialog = new MDatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	
	/**
	 * The parameter shadows the field of the same name, so only the button text changes here.
	 */
	private void setDateBtnTxt(final String dateStr){		
		dateBtn.setText(dateStr);		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	    // Each resume replaces the dialog and reloads the month held in dateStr, so returning to
	    // the screen refreshes it. The dialog is not cancelable, so it stays until onPostExecute
	    // dismisses it.
	    if (mProgressDialogDownload != null) mProgressDialogDownload.dismiss();
	    mProgressDialogDownload = new ProgressDialog(context);
	    mProgressDialogDownload.setMessage((String)res.getText(R.string.app_dialog_downloading));
	    mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialogDownload.setCancelable(false);
	    mProgressDialogDownload.show();	
	    
	    // onPostExecute is posted to the main thread, so it cannot run before this onResume
	    // returns. By then the chart view below exists even on the first resume.
	    new AsyncLoader().execute(dateStr);
		
		// The chart view is created once and reused. It draws from mDataset, which holds
		// mCurrentSeries, so refilling that series and calling repaint updates the chart.
		if (mChartView == null) {
		    LinearLayout layout = (LinearLayout) findViewById(R.id.distance_chart);
	        mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer, BarChart.Type.DEFAULT);
		    layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}
	
	private AppData appData;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	private String TimeZoneStr;
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private MDatePickerDialog mDatePickerDialog;
	
	private String dateStr;
	
	private TextView monthDistanceTxt;
	private TextView dayAvgDistanceTxt;
	
	private TextView distanceTittleTxt;
	
	private DistanceDAL distanceDAL;
	private DistanceModel distanceModel;
	private int deviceId;
	private ProgressDialog mProgressDialogDownload;
	
	private void init() {
		beforeBtn = (Button) findViewById(R.id.distance_beforeBtn);
		dateBtn = (Button) findViewById(R.id.distance_dataBtn);
		nextBtn = (Button) findViewById(R.id.distance_nextBtn);
		
		monthDistanceTxt = (TextView) findViewById(R.id.distance_monthDistanceTxt);
		dayAvgDistanceTxt = (TextView) findViewById(R.id.distance_dayAvgDistanceTxt);
		
		distanceTittleTxt= (TextView) findViewById(R.id.main_title_textview_center);
		distanceTittleTxt.setText(res.getString(R.string.distance_distanceTotal));
		distanceTittleTxt.setVisibility(View.VISIBLE);
		
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		
		// The screen starts on the current month.
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}
	
	/**
	 * This formats the current time as yyyy-MM. It returns null only if formatting throws.
	 */
	private String getNowTimeStr(){
	    SimpleDateFormat formatter ;
	    Date curDate ;
	    String nowTimeStr = null;
	    try{
	        formatter = new SimpleDateFormat("yyyy-MM");
	        curDate = new Date(System.currentTimeMillis());
	        nowTimeStr = formatter.format(curDate);
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return nowTimeStr;
	}
	/**
	 * doInBackground asks the DAL to fetch data for the device, the month in params[0] and the
	 * time zone, then takes the model the DAL built. If the fetch throws, the fresh empty model
	 * created first is returned instead.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, DistanceModel> {

		   @Override
		   protected DistanceModel doInBackground(String... params) {
			try {
				distanceModel = new DistanceModel();			
				distanceDAL.getDistanceData(context, deviceId, params[0], TimeZoneStr);
				distanceModel = distanceDAL.returnDistanceModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
				return distanceModel;
		   }

		@Override
		protected void onPostExecute(DistanceModel result) {
			// The dialog is shown before every execute, so it is dismissed first whatever the
			// result.
			mProgressDialogDownload.dismiss();
			// Clearing first stops the previous month's bars from remaining on the chart.
			mCurrentSeries.clear();
			// A null result is replaced by an empty model so the label and list reads below have
			// an object to use.
			if (result == null) result = new DistanceModel();
			monthDistanceTxt.setText(res.getString(R.string.distance_totalMonthDistance)+result.monthTotalDistanceStr+"KM");
			dayAvgDistanceTxt.setText(res.getString(R.string.distance_dayAvgDistance)+result.dayAvgDistanceStr+"KM");
			try {
				// Each list entry is one day's distance as a string, and entry i is plotted at x =
				// i + 1. For example, "12.5", "0", "30" give bars at (1, 12.5), (2, 0) and (3,
				// 30).
				for(int i = 0; i < result.distanceDataList.size(); i++){
					double x = i + 1;
					double d = Double.parseDouble(result.distanceDataList.get(i));
					mCurrentSeries.add(x, d);
				}
				mChartView.repaint();
				
			} catch (Exception e) {
				e.printStackTrace(); 

				// Any failure in the loop lands here, such as a null list or a value
				// Double.parseDouble rejects. Both labels switch to "No Data", and a single zero
				// bar at x = 1 is added before the repaint.
				monthDistanceTxt.setText("No Data");
				dayAvgDistanceTxt.setText("No Data");
				for(int i = 0; i < 1; i++){
					double x = i + 1;
					double d = 0;
					mCurrentSeries.add(x, d);
				}
				
				mChartView.repaint();
			}	    	
		}
	}

}
