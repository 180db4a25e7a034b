/*
 * Shows one device's monthly driving statistics (average speed, total distance, total time, fuel
 * level and fuel costs) for a month held in dateStr as "yyyy-MM". onCreate starts on the current
 * month, submits a download Runnable to a thread pool and shows a spinner. The previous and next
 * buttons and the date picker change dateStr and submit again. The Runnable asks monthStatisDAL to
 * fetch data and then posts an empty message. The handler reads the state and model back from that
 * same DAL, inserts or updates the SQLite row for user, device and month, reads the row back and
 * fills the text views.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MonthStatisDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MonthStatisSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.MDatePickerDialog;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 月统计类
 *
 */
public class MonthStatisActivity extends Activity {

    //创建对象
    private Context context;
    /**
     * Device ID from AppData, passed to the download and used as part of the SQLite key.
     */
    private int deviceIdInt;
    private String timeZoneStr;
    /**
     * Result code of the last download, read from monthStatisDAL; 0 means success and any other
     * value is turned into toast text by CaseData.
     */
    private int state;
    private CaseData caseData;
    private int typeInt;
    /**
     * Device ID and login type joined as text, the user part of the SQLite key.
     */
    private String userStr;

    private AppData appData;

    //UI
    private TextView monthStatis_AvgSpeedTxt;
    private TextView monthStatis_TotalDistanceTxt;
    private TextView monthStatis_TotalTimeTxt;
    private TextView monthStatis_MonthFuelLvTxt;
    private TextView monthStatis_MonthFuelCosts;

    private Button beforeBtn;
    private Button dateBtn;
    private Button nextBtn;

    //变量
    private String toastStr;
    private Resources res;
    /**
     * Shared by the month buttons and the date picker to parse and format dateStr, so Calendar can
     * do the month arithmetic.
     */
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    /**
     * Selected month, shared by the UI, the worker and the SQLite calls; the worker reads it when
     * it runs, not when it is submitted.
     */
    private String dateStr;


    //控件
    private MDatePickerDialog mDatePickerDialog;
    /**
     * Not cancelable, so it stays on screen until the handler dismisses it on success, failure or
     * exception.
     */
    private ProgressDialog mProgressDialogDownload;  //下载等待框

    //创建
    private ExecutorService executorService;  //线程池
    private Handler getMonthStatisHandler; //Handler
    private MonthStatisDAL monthStatisDAL;
    private MonthStatisSQLiteDAL monthStatisSQLiteDAL;
    private MonthStatisModel monthStatisModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.monthstatisview);

        context = this;
        dateFormat = new SimpleDateFormat("yyyy-MM");  //时间格式
        res = context.getResources();
        // A cached pool may start a new thread for each submit.
        executorService = Executors.newCachedThreadPool();
        caseData = new CaseData();
        appData = (AppData) getApplicationContext();
        deviceIdInt = appData.getDeviceID();
        timeZoneStr = appData.getTimeZone();
        typeInt = appData.getLoginType();
        // For example, device 1234 with login type 2 gives "12342".
        userStr = deviceIdInt + "" + typeInt;
        monthStatisDAL = new MonthStatisDAL();
        monthStatisSQLiteDAL = new MonthStatisSQLiteDAL();

        // Created on the main thread here, so handleMessage runs on that thread and may update
        // views.
        getMonthStatisHandler = new GetMonthStatisHandler();
        monthStatisModel = new MonthStatisModel();
        mProgressDialogDownload = new ProgressDialog(context);
        mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
        mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogDownload.setCancelable(false);

        // Must run before the listeners below are attached, because it assigns the buttons and the
        // starting dateStr.
        init();
        // First load, for the current month set by init.
        executorService.submit(new getMonthStatisThread());
        mProgressDialogDownload.show();

        //前一个月Button监听
        beforeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Date date = new Date();
                calendar = Calendar.getInstance();
                try {
                    // dateStr is always produced by this format, so the parse normally succeeds.
                    date = dateFormat.parse(dateStr);
                    calendar.setTime(date);
                    // Calendar handles the year change, so January steps back to December of the
                    // previous year.
                    calendar.add(Calendar.MONTH, -1);     //得到前一个月
                    dateStr = dateFormat.format(calendar.getTime());
                    setDateBtnTxt(dateStr);
                    executorService.submit(new getMonthStatisThread());
                    mProgressDialogDownload.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        //后一个月Button监听
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Date date = new Date();
                calendar = Calendar.getInstance();
                try {
                    date = dateFormat.parse(dateStr);
                    calendar.setTime(date);
                    // Same year handling going forward: December steps to January of the next
                    // year.
                    calendar.add(Calendar.MONTH, 1);     //得到后一个月
                    dateStr = dateFormat.format(calendar.getTime());
                    setDateBtnTxt(dateStr);
                    executorService.submit(new getMonthStatisThread());
                    mProgressDialogDownload.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        //时期选择Button监听
        dateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The dialog is built at the end of onCreate, after all listeners are set.
                mDatePickerDialog.show();
            }
        });

        //DateSetED
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added; single digits are padded to keep the
                // "yyyy-MM" form, e.g. monthOfYear 2 gives "-03".
                if (monthOfYear + 1 < 10)
                    dateStr = year + "-0" + (monthOfYear + 1);
                else
                    dateStr = year + "-" + (monthOfYear + 1);
                setDateBtnTxt(dateStr);
                Date date = new Date();
                try {
                    // If parsing fails, date stays at the current time.
                    date = dateFormat.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only calendar is updated here; the worker uses dateStr, which is already set.
                calendar.setTime(date);
                executorService.submit(new getMonthStatisThread());
                mProgressDialogDownload.show();
            }
        };

        calendar = Calendar.getInstance();
        // The picker opens on the current year and month taken from a fresh Calendar.
        mDatePickerDialog = new MDatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    /*
     * 设置DATEBUTTON 显示内容
     */
    private void setDateBtnTxt(String dateStr) {
        dateBtn.setText(dateStr);

    }

    /**
     * 初始化UI控件
     */
    private void init() {
        monthStatis_AvgSpeedTxt = (TextView) findViewById(R.id.monthstatis_avgSpeed_content);
        monthStatis_TotalDistanceTxt = (TextView) findViewById(R.id.monthstatis_totalDistance_content);
        monthStatis_TotalTimeTxt = (TextView) findViewById(R.id.monthstatis_totalTime_content);
        monthStatis_MonthFuelLvTxt = (TextView) findViewById(R.id.monthstatis_monthFuelLv_content);
        monthStatis_MonthFuelCosts = (TextView) findViewById(R.id.monthstatis_monthFuelCosts_content);

        beforeBtn = (Button) findViewById(R.id.monthStatis_beforeBtn);
        dateBtn = (Button) findViewById(R.id.monthStatis_dataBtn);
        nextBtn = (Button) findViewById(R.id.monthStatis_nextBtn);
        // Returns null if formatting throws, which would put null on the date button.
        dateStr = getNowTimeStr();
        setDateBtnTxt(dateStr);
    }

    /**
     * 设置统计值
     */
    private void setValue(MonthStatisModel monthStatisModelValue) {
        monthStatis_AvgSpeedTxt.setText(monthStatisModelValue.avgSpeedStr);
        monthStatis_TotalDistanceTxt.setText(monthStatisModelValue.totalDistanceStr);
        monthStatis_TotalTimeTxt.setText(monthStatisModelValue.totalTimeStr);
        monthStatis_MonthFuelLvTxt.setText(monthStatisModelValue.monthFuelLvStr);
        monthStatis_MonthFuelCosts.setText(monthStatisModelValue.monthFuelCostsStr);
    }

    /**
     * 从SQLite中取出月统计数据
     */
    private MonthStatisModel getMonthStatisModel(String userStr, int deviceIdInt) {
        MonthStatisModel monthStatisModel = new MonthStatisModel();
        // The query uses the field dateStr for the month, and its result replaces the model
        // created above.
        monthStatisModel = monthStatisSQLiteDAL.selMonthStatisByID(context, userStr, deviceIdInt, dateStr);
        return monthStatisModel;
    }

    /**
     * 取得当前时间
     */
    private String getNowTimeStr() {
        // Stays null if formatting throws.
        String QueryTimeStr = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
            Date curDate = new Date(System.currentTimeMillis());
            QueryTimeStr = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return QueryTimeStr;
    }

    /**
     * 线程 - 下载月统计数据
     */
    class getMonthStatisThread implements Runnable {
        public void run() {
            Log.i("getMonthStatisThread", "In");
            try {
                // The download keeps its state and model inside monthStatisDAL; the handler reads
                // them from there, so the message carries no data.
                monthStatisDAL.getMonthStatisData(context, deviceIdInt, dateStr, timeZoneStr);
                // Sent only after getMonthStatisData returns normally.
                Message msg = getMonthStatisHandler.obtainMessage();
                getMonthStatisHandler.sendMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("getMonthStatisThread Exception", "Out");
            }
            Log.i("getMonthStatisThread", "Out");
        }
    }

    /**
     * Handler - 保存月统计数据并显示
     */
    class GetMonthStatisHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.i("GetMonthStatisHandler", "In");
            try {
                // State and model are read from the shared DAL, so they reflect the most recent
                // download that finished.
                state = monthStatisDAL.returnState();
                //请求网络事件成功
                if (state == 0) {

                    monthStatisModel = monthStatisDAL.returnMonthStatisModel();
                    // A result of 0 means no row exists yet for this user, device and month, so
                    // the row is inserted; otherwise the existing row is updated, so repeated
                    // loads of a month do not add further inserts.
                    int userFlag = monthStatisSQLiteDAL.selMonthStatisByIDRInt(context, userStr, deviceIdInt, dateStr);
                    if (userFlag == 0) {
                        monthStatisSQLiteDAL.addMonthStatis(context, monthStatisModel, userStr, deviceIdInt, dateStr);
                    } else {
                        monthStatisSQLiteDAL.updateMonthStatisByID(context, monthStatisModel, userStr, deviceIdInt, dateStr);
                    }

                    // Reads the stored row back, so the views show what SQLite holds for dateStr.
                    monthStatisModel = getMonthStatisModel(userStr, deviceIdInt);
                    setValue(monthStatisModel);

                    mProgressDialogDownload.dismiss();
                }
                //请求网络事件失败
                else {
                    mProgressDialogDownload.dismiss();

                    // CaseData turns the nonzero state into message text.
                    toastStr = caseData.returnStr(context, "state", state);
                    Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception here, including one from SQLite, dismisses the spinner and shows
                // the host-connection toast.
                mProgressDialogDownload.dismiss();
                Toast.makeText(context, R.string.login_not_connect_host, Toast.LENGTH_LONG).show();
                Log.i("GetMonthStatisHandler Exception", "Out");
            }
            Log.i("GetMonthStatisHandler", "Out");
        }
    }


}
