/*
 * Shows a per-model list of remote commands for the device stored in the "globalvariable"
 * preferences, and sends whichever command the user picks. onCreate reads the device ID and type,
 * getData builds matching label and icon lists for that type, and the item click handler maps each
 * row position to another activity or to a popup whose mark code decides which inputs it shows.
 * The popups store the user's choices in shared fields, and AsyncSendOrder reads those fields on a
 * background thread to call the matching DAL. A successful send yields a command ID, which
 * AsyncGetResponse polls for before a result popup with mark 100 shows the reply. One progress
 * dialog spans both tasks, and cancelling it or pausing the activity cancels both.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DefenseModeDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DefenseSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DuanOrHuiDianSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MoneyQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ParamSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.PulloutSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.RelayDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ResetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSGetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SenSorSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SpeedSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VibrationSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VibrationSetNewDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.WeiYiBaoJingDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSetActivity extends Activity
{
	/**
	 * Master table of command labels. getData never shows this array directly; it copies chosen
	 * indices into data. Index n here must describe the same command as listIcon[n]. For example,
	 * index 3 is the restart label and pairs with the restart icon.
	 */
	private static String[] listText = { "SOS号码设置", "震动灵敏度设置", "位移报警设置",
			"重启", "断油电", "恢复油电", "查询参数设置",
			"余额查询", "亲情号码设置",	"远程设防", "远程撤防", "SOS号码同步", "震动报警","设防模式","远程设防/撤防","超速报警","拔出报警" ,"切断电源","恢复电源","断电报警","低电报警"};

	/**
	 * Icons that run parallel to listText, with 21 entries in each array, so getData can add
	 * listIcon[n] beside listText[n]. Index 14 reuses the drawable at index 10, so both of those
	 * rows show the same picture.
	 */
	private static int[] listIcon = { R.drawable.sos_old,// 1
			R.drawable.vibration_old, R.drawable.location_old,
			R.drawable.restart_old, R.drawable.cutoil_old,// 5
			R.drawable.restoreoil_old, R.drawable.parametersearch_old,
			R.drawable.momey_old, R.drawable.family_old,// 9
			R.drawable.fortified_old, R.drawable.removal_old, R.drawable.sossynchronous_old, R.drawable.vibrationwarm_old,R.drawable.shenfangmoshi,R.drawable.removal_old,R.drawable.speedwarm,R.drawable.pulloutwarm,R.drawable.qieduandianyuan,R.drawable.huifudianyuan,R.drawable.duandian,R.drawable.didian
			};

	private Context context;
	private AppData appData;
	private Resources res;

	private TextView tittleCenterTxt;
	private ImageView trackingBackBtn;
	private ListView checkingListView;

	private Dialog dialog;

	private ProgressDialog mProgressDialogSend;
	private DisplayMetrics dm;

	/**
	 * Read from preferences in init, with -1 when no "DeviceID" is stored. It is passed unchanged
	 * to every DAL call in AsyncSendOrder.
	 */
	private int deviceIDInt;
	/**
	 * Chooses both the rows that getData builds and the position-to-command switch in the click
	 * handler. The two if-chains compare the same trimmed strings and must stay in step, or a row
	 * would start a different command than its label says.
	 */
	private String deviceType;
	/**
	 * Sensitivity level for mark 1. The level radio group sets it to 3–6, and
	 * EditTextpopoFilterMenu resets it to 0 so that confirm can tell no choice was made. The
	 * starting value of 10 only matters before the first popup opens.
	 */
	private int levelId = 10;
	private int oilswitch = 10;
	/**
	 * Speed and duration entered through the two sub-dialogs of the mark 15 popup. AsyncSendOrder
	 * joins them as "time,kilometer".
	 */
	private String kilometer;
	private String time;
	private EditText kilometerdialogEditText;
	private EditText timedialogEditText;
	/**
	 * "OFF" or "ON" from the shared two-button group used by marks 13 and 910. An empty string
	 * means the user has not picked either button yet.
	 */
	private String Switch="";
	/**
	 * On/off flag for the alarm popups, kept as the string "0" or "1". Each alarm popup starts it
	 * at "0", so confirming without touching the switch sends "off".
	 */
	private String kaiguanIDInt="0";
	/**
	 * Reporting-mode choice as "0", "1" or "2". Marks 15 and 21 offer only "0" and "1". An empty
	 * string means no mode is chosen, and confirm rejects that whenever the switch is on.
	 */
	private String shangbfsIDInt="10";
	/**
	 * Radius text for the displacement alarm (mark 2). It is copied from the popup's EditText just
	 * before the send task starts.
	 */
	private String weiyifanwei;
	/**
	 * Alarm type code that the popup sets when it opens, then passed to the DAL. The codes are 24
	 * for mark 2, 20 for 12, 14 for 15, 12 for 16, 23 for 20 and 22 for 21.
	 */
	private int typIDInt = 0;
	
	/**
	 * Set by AsyncSendOrder.onPostExecute from a non-error send result. AsyncGetResponse then
	 * reads it to poll for the device's reply.
	 */
	private String commandID;
	private String orderStr;
	private ParamSetDAL paramSetDAL;
	/**
	 * Replaced by a fresh instance before every execute, because an AsyncTask instance can run
	 * only once. The instances built in onCreate give the cancel calls in onCancel and onPause an
	 * object to act on before any send has happened.
	 */
	private AsyncSendOrder asyncSendOrder;
	private MoneyQueryDAL moneyQueryDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse asyncGetResponse;
	private DefenseSetDAL defenseSetDAL;
	private SOSGetDAL sosGetDAL;
	private VibrationSetDAL vibrationSetDAL;
	private DefenseModeDAL defenseModeDAL;
	private PulloutSetDAL pulloutSetDAL;
	private SpeedSetDAL speedSetDAL;
	private VibrationSetNewDAL vibrationSetNewDAL;
	private DuanOrHuiDianSetDAL duanOrHuiDianSetDAL;
	private WeiYiBaoJingDAL weiYiBaoJingDAL;
	/**
	 * Holds whichever popup was built most recently. Each button listener dismisses the popup this
	 * field holds at click time, not necessarily the popup that contains the button.
	 */
	private SharedPreferences	 globalvariablesp;	private PopupWindow popupWindow;
	private SenSorSetDAL senSorSetDAL;
	private ResetDAL resetDAL;
	private RelayDAL relayDAL;
	/**
	 * Row labels for the current device type. The adapter's getCount, the click guard and the
	 * click switch all use positions in this list.
	 */
	private List<String> data;

	/**
	 * Icon resource IDs parallel to data. getView reads icon.get(position), so this list must be
	 * at least as long as data.
	 */
	private List<Integer> icon;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is added, so this call must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ordersetview);

		// Must be loaded before init(), because init reads the device ID and type from these
		// preferences.
		globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);

		context = this;
		// The adapter holds no data of its own; its getCount and getView read data and icon when
		// the list asks for them. So creating it here, before getData runs, is harmless.
		checkingListAdapter = new CheckingListAdapter();
		senSorSetDAL = new SenSorSetDAL();
		resetDAL = new ResetDAL();
		relayDAL = new RelayDAL();
		paramSetDAL = new ParamSetDAL();
		moneyQueryDAL = new MoneyQueryDAL();
		getResponseDAL = new GetResponseDAL();
		defenseSetDAL = new DefenseSetDAL();
		sosGetDAL = new SOSGetDAL();
		vibrationSetDAL = new VibrationSetDAL();
		defenseModeDAL = new DefenseModeDAL();
		pulloutSetDAL = new PulloutSetDAL();
		speedSetDAL = new SpeedSetDAL();
		duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
		weiYiBaoJingDAL = new WeiYiBaoJingDAL();
		// Placeholder tasks that are never executed. They exist only so the cancel calls below and
		// in onPause have an object to act on before the first real send.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		// Order matters: init finds the views and reads deviceType, setListener needs
		// trackingBackBtn from init, and getData needs deviceType. All three must run before
		// setAdapter shows the rows.
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);

		// One spinner covers the whole exchange. It is shown when a command is sent and dismissed
		// only once the reply, an error, or a cancel ends the send and poll tasks.
		mProgressDialogSend = new ProgressDialog(this.context);
		mProgressDialogSend
				.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Backing out of the spinner cancels both the send task and the poll task. cancel(true)
		// interrupts AsyncGetResponse's five-second sleep, and its catch block then stops polling.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});



		// Maps a tapped row to an action, using the same deviceType chain as getData. Each case
		// number is a row position in that type's list, not an index into listText.
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Ignores any position past the end of data, so taps are bounded by the rows
				// getData actually built.
				if (position <= data.size() - 1) {
					Intent intent = new Intent();
					// For ET100, getData's order puts listText[7] (balance) at position 3 and
					// listText[3] (restart) at position 4. So case 3 opens the balance popup with
					// mark 7, and case 4 opens the password popup with mark 3.
					if (deviceType.trim().equals("ET100")) {
						
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this,
									SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 2:
							EditTextpopoFilterMenu("设置位移报警", 2);
							break;
						case 3:
							NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
							break;
						case 4:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						case 5:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						case 6:
							EditTextpopoFilterMenu("设置超速报警", 15);
							break;
						case 7:
							EditTextpopoFilterMenu("设置断电报警", 20);
							break;
						case 8:
							EditTextpopoFilterMenu("设置低电报警", 21);
							break;			
						}
					} else if (deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B"))
					{
						
						// For these eight GT06-family types the rows are SOS, cut oil, restore oil
						// and restart. That gives marks 4, 5 and 3, and all three require the
						// login password before sending.
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
						}
						
					} else if (deviceType.trim().equals("GT600")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
							case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
							
						}
						
					} else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A") || deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A") || deviceType.trim().equals("TR03B")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
						}
					} else if (deviceType.trim().equals("GT05")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								intent.setClass(OrderSetActivity.this,
										SetLocationWarningActivity.class);
								startActivity(intent);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
						}
					} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
						
						
							// For GT220 and GT100, position 1 is the listText[2] row, but it opens
							// SetLocationWarningActivity instead of the mark 2 popup that other
							// models use for that label.
							switch (position) {
								case 0:
									intent.setClass(OrderSetActivity.this,
											SetSOSNumberActivity.class);
									startActivity(intent);
									break;
								case 1:
									intent.setClass(OrderSetActivity.this,
											SetLocationWarningActivity.class);
									startActivity(intent);
									break;
								case 2:
									EditTextpopoFilterMenu("请选择震动灵敏度", 1);
									break;
								case 3:
									EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
									break;	
								case 4:
									EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
									break;
								case 5:
									NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
									break;
								case 6:
									EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
									break;
								case 7:
									EditTextpopoFilterMenu("设置震动报警", 12);
									break;
							}
						
					} 
					else if (deviceType.trim().equals("GT300")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								intent.setClass(OrderSetActivity.this,
										SetFamilyNumberActivity.class);
								startActivity(intent);
								break;
							case 2:
								// Mark 910 reuses the two-button group labelled for arm and
								// disarm. Confirming then sends command 9 or 10, depending on
								// which button was chosen.
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;							
							case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
						}
						
					} else if (deviceType.trim().equals("TR300")) {
						
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								intent.setClass(OrderSetActivity.this,
										SetFamilyNumberActivity.class);
								startActivity(intent);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;						
							case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
						}
						
					} else if (deviceType.trim().equals("GT03D")) {
						
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								// SOS sync goes through the plain confirmation popup. Its confirm
								// button sends command 11, which calls SOSGetDAL.
								NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								
								break;
						}
						
					} else if (deviceType.trim().equals("TR03D")) {
						
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
							case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
						}
						
					}					else if (deviceType.trim().equals("GT12"))
					{
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
						}
						
					} else if (deviceType.trim().equals("GT500")) {
						
						// GT500 rows follow getData's order: SOS, defence mode (13), arm/disarm
						// (910), vibration alarm (12), location warning activity, restart (3),
						// sensitivity (1), overspeed (15) and pull-out (16).
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("设置设防模式", 13);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;							
							case 4:
								intent.setClass(OrderSetActivity.this,
										SetLocationWarningActivity.class);
								startActivity(intent);
								break;
							case 5:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
							case 6:
								EditTextpopoFilterMenu("请选择震动灵敏度", 1);
								break;
							case 7:
								EditTextpopoFilterMenu("设置超速报警", 15);
								break;
							case 8:
								EditTextpopoFilterMenu("设置拔出报警", 16);
								break;
						}
						
					} else if (deviceType.trim().equals("GT06C")) {
						
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
						}
						
					} else if (deviceType.trim().equals("ET130") || deviceType.trim().equals("ET150") || deviceType.trim().equals("ET200")) {
						
						// ET130, ET150 and ET200 share eleven rows. Positions 5 and 6 use marks 17
						// and 18, the power cut and restore commands that need the password.
						// Position 10 is vibration sensitivity.
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("设置设防模式", 13);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("设置位移报警", 2);
								break;
							case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
							case 5:
								EditTextpopoFilterMenu("您确定要下发切断电源指令吗", 17);
								break;
							case 6:
								EditTextpopoFilterMenu("您确定要下发恢复电源指令吗", 18);
								break;
							case 7:
								EditTextpopoFilterMenu("设置超速报警", 15);
								break;
							case 8:
								EditTextpopoFilterMenu("设置断电报警", 20);
								break;
							case 9:
								EditTextpopoFilterMenu("设置低电报警", 21);
								break;
							case 10:
								EditTextpopoFilterMenu("请选择震动灵敏度", 1);
								break;
								
						}
						
					} else if (deviceType.trim().equals("GT250")) {
						
						switch (position) {
						    case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("设置设防模式", 13);
								break;
							case 2:
								EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
								break;
							case 3:
								EditTextpopoFilterMenu("设置位移报警", 2);
								break;
						    case 4:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
						    case 5:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
						    case 6:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
						    case 7:
								EditTextpopoFilterMenu("设置超速报警", 15);
								break;								
						}
						
					} else if (deviceType.trim().equals("PA06")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
						}
						
					} else if (deviceType.trim().equals("K100B") || deviceType.trim().equals("K100D")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("请选择震动灵敏度", 1);
								break;
							case 2:
								EditTextpopoFilterMenu("设置位移报警", 2);
								break;
							case 3:
								EditTextpopoFilterMenu("设置震动报警", 12);
								break;
							case 4:
								EditTextpopoFilterMenu("设置断电报警", 20);
								break;
							case 5:
								EditTextpopoFilterMenu("设置低电报警", 21);
								break;
							case 6:
								EditTextpopoFilterMenu("设置超速报警", 15);
								break;
						}
						
					} else if (deviceType.trim().equals("G15")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
						}
						
					} else if (deviceType.trim().equals("G15+")) {
						
						switch (position) {
							case 0:
								intent.setClass(OrderSetActivity.this,
										SetSOSNumberActivity.class);
								startActivity(intent);
								break;
							case 1:
								EditTextpopoFilterMenu("设置位移报警", 2);
								break;
							case 2:
								EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
								break;
							case 3:
								EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
								break;
							case 4:
								EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
								break;
						}
						
					}
					

					
				}
			}
		});

	}

	

	// 带密码输入或选项的指令设置弹窗，mark 决定显示的内容与下发的指令
	private void EditTextpopoFilterMenu(String titleText, int mark) {

		// Clears the level and reporting-mode choices so that values left from an earlier popup
		// cannot pass confirm's checks. kaiguanIDInt and Switch are reset in the per-mark blocks
		// below.
		levelId = 0;
		shangbfsIDInt = "";// 报警方式未选
		// dialog_editor holds every optional section. Each mark block below makes its own section
		// visible and hides the level group and password field, while the sections it does not
		// touch keep their layout state.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_editor, null,
				true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		final EditText edittext = (EditText) menuView
				.findViewById(R.id.passwordEdi);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		final TextView timeTextView = (TextView) menuView.findViewById(R.id.timeTextView);
		final TextView kilometerTextView = (TextView) menuView.findViewById(R.id.kilometerTextView);
		final RadioGroup level = (RadioGroup) menuView.findViewById(R.id.level);
		final RadioButton one = (RadioButton) menuView.findViewById(R.id.one);
		final RadioButton two = (RadioButton) menuView.findViewById(R.id.two);
		final RadioButton three = (RadioButton) menuView.findViewById(R.id.three);
		final RadioButton four = (RadioButton) menuView.findViewById(R.id.four);		
		final RadioGroup zhendong = (RadioGroup) menuView.findViewById(R.id.zhendong);
		final RadioButton  OFF= (RadioButton) menuView.findViewById(R.id.OFF);
		final RadioButton  ON= (RadioButton) menuView.findViewById(R.id.ON);
		final LinearLayout  zhendonglayout= (LinearLayout) menuView.findViewById(R.id.zhendonglayout);	
		final RadioGroup zhendong2 = (RadioGroup) menuView.findViewById(R.id.zhendong2);
		final RadioButton zhendongOFF= (RadioButton) menuView.findViewById(R.id.zhendongOFF);
		final RadioButton zhendongON= (RadioButton) menuView.findViewById(R.id.zhendongON);
		final RadioGroup zhendongfangshi = (RadioGroup) menuView.findViewById(R.id.zhendongfangshi);
		final RadioButton zhendongone = (RadioButton) menuView.findViewById(R.id.zhendongone);
		final RadioButton zhendongtwo = (RadioButton) menuView.findViewById(R.id.zhendongtwo);
		final RadioButton zhendongthree = (RadioButton) menuView.findViewById(R.id.zhendongthree);
		final LinearLayout    bachulayout= (LinearLayout) menuView.findViewById(R.id.bachulayout);	
		final RadioGroup bachu = (RadioGroup) menuView.findViewById(R.id.bachu);
		final RadioButton bON= (RadioButton) menuView.findViewById(R.id.bON);
		final RadioButton bOFF= (RadioButton) menuView.findViewById(R.id.bOFF);
		final RadioGroup sbfs = (RadioGroup) menuView.findViewById(R.id.sbfs);
		final RadioButton sone = (RadioButton) menuView.findViewById(R.id.sone);
		final RadioButton stwo = (RadioButton) menuView.findViewById(R.id.stwo);
		final RadioButton sthree = (RadioButton) menuView.findViewById(R.id.sthree);
		final LinearLayout    chaosulayout= (LinearLayout) menuView.findViewById(R.id.chaosulayout);	
		final RadioGroup chaosu = (RadioGroup) menuView.findViewById(R.id.chaosu);
		final RadioButton cON= (RadioButton) menuView.findViewById(R.id.cON);
		final RadioButton cOFF= (RadioButton) menuView.findViewById(R.id.cOFF);
		final RadioGroup csbfs = (RadioGroup) menuView.findViewById(R.id.csbfs);
		final RadioButton cone = (RadioButton) menuView.findViewById(R.id.cone);
		final RadioButton ctwo = (RadioButton) menuView.findViewById(R.id.ctwo);
		final LinearLayout    duandianlayout= (LinearLayout) menuView.findViewById(R.id.duandianlayout);	
		final RadioGroup duandian = (RadioGroup) menuView.findViewById(R.id.duandiankaiguan);
		final RadioButton duandianON= (RadioButton) menuView.findViewById(R.id.duandianON);
		final RadioButton duandianOFF= (RadioButton) menuView.findViewById(R.id.duandianOFF);
		final RadioGroup duandianfangshi = (RadioGroup) menuView.findViewById(R.id.duandianfangshi);
		final RadioButton duandianone = (RadioButton) menuView.findViewById(R.id.duandianone);
		final RadioButton duandiantwo = (RadioButton) menuView.findViewById(R.id.duandiantwo);
		final RadioButton duandianthree = (RadioButton) menuView.findViewById(R.id.duandianthree);
		final LinearLayout    didianlayout= (LinearLayout) menuView.findViewById(R.id.didianlayout);	
		final RadioGroup didian = (RadioGroup) menuView.findViewById(R.id.didian);
		final RadioButton didianON= (RadioButton) menuView.findViewById(R.id.didianON);
		final RadioButton didianOFF= (RadioButton) menuView.findViewById(R.id.didianOFF);
		final RadioGroup didianfangshi = (RadioGroup) menuView.findViewById(R.id.didianfangshi);
		final RadioButton didianone = (RadioButton) menuView.findViewById(R.id.didianone);
		final RadioButton didiantwo = (RadioButton) menuView.findViewById(R.id.didiantwo);
		final LinearLayout weiyilayout= (LinearLayout) menuView.findViewById(R.id.weiyilayout);	
		final EditText weiyibanjing = (EditText) menuView	.findViewById(R.id.locationwarmEdi);
		final RadioGroup weiyi = (RadioGroup) menuView.findViewById(R.id.weiyi);
		final RadioButton weiyiON= (RadioButton) menuView.findViewById(R.id.weiyiON);
		final RadioButton weiyiOFF= (RadioButton) menuView.findViewById(R.id.weiyiOFF);
		final RadioGroup weiyifangshi= (RadioGroup) menuView.findViewById(R.id.weiyifangshi);
		final RadioButton weiyione= (RadioButton) menuView.findViewById(R.id.weiyione);
		final RadioButton weiyitwo= (RadioButton) menuView.findViewById(R.id.weiyitwo);
		final RadioButton weiyithree= (RadioButton) menuView.findViewById(R.id.weiyithree);
		
		// Mark 1 shows only the four-level sensitivity group. It has no password field, so confirm
		// checks only that a level was picked.
		if(mark==1)
		{
		level.setVisibility(View.VISIBLE);
		edittext.setVisibility(View.GONE);
		}
		if(mark==2)
		{
		weiyilayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);
				// Starting the switch at "0" means confirm sends an "off" displacement setting if
				// the user never touches the switch. Type code 24 tells WeiYiBaoJingDAL which
				// alarm this is.
				kaiguanIDInt="0";
				typIDInt=24;
				// The switch listener and the reporting-mode listener write into activity fields,
				// not local variables, because the send task reads those fields later on another
				// thread.
				weiyi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (weiyiOFF.getId() == checkedId) {
		
							kaiguanIDInt = "0";
		
						} else if (weiyiON.getId() == checkedId) {
		
							kaiguanIDInt = "1";
		
						}
		
					}
		
				});
				// Reporting-mode buttons map to "0", "1" and "2" in order. For example, picking
				// the third button stores "2".
				weiyifangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (weiyione.getId() == checkedId) {
		
							shangbfsIDInt = "0";
		
						} else if (weiyitwo.getId() == checkedId) {
		
							shangbfsIDInt = "1";
		
						}else if (weiyithree.getId() == checkedId) {
						
								shangbfsIDInt = "2";
						
						}
		
					}
				});
		
		
		}
		if(mark==12)
		{
		zhendonglayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);
		//震动报警参数设置
		kaiguanIDInt="0";
		typIDInt=20;
		zhendong2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (zhendongOFF.getId() == checkedId) {

					kaiguanIDInt = "0";

				} else if (zhendongON.getId() == checkedId) {

					kaiguanIDInt = "1";

				}

			}

		});
		zhendongfangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (zhendongone.getId() == checkedId) {

					shangbfsIDInt = "0";

				} else if (zhendongtwo.getId() == checkedId) {

					shangbfsIDInt = "1";

				}else if (zhendongthree.getId() == checkedId) {
				
						shangbfsIDInt = "2";
				
				}

			}
		});


		}
		// The same two-button group serves marks 13 and 910, so its labels are rewritten here for
		// the manual and automatic modes. Switch is cleared so that confirm insists on a choice.
		if(mark==13)
		{
			if(mark==13)//设防模式
			{
			OFF.setText("手动设防/撤防");
			ON.setText("自动设防/撤防");
			}
			Switch="";
			zhendong.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			
			zhendong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (OFF.getId() == checkedId) {

						Switch = "OFF";

					} else if (ON.getId() == checkedId) {

						Switch = "ON";

					} 

				}

			});

			
		}

		// OFF is labelled as arm and ON as disarm. Confirm turns "OFF" into command 9 and "ON"
		// into command 10, and DefenseSetDAL receives them as 1 and 2.
		if(mark==910)//设防/撤防
		{
		OFF.setText("设防");
		ON.setText("撤防");
		
		Switch="";
		zhendong.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);
		zhendong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (OFF.getId() == checkedId) {

					Switch = "OFF";

				} else if (ON.getId() == checkedId) {

					Switch = "ON";

				} 

			}

		});

	}
		
		if(mark==15)
		{
		chaosulayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);	
				// Clearing time and kilometer matters because confirm rejects a switched-on
				// overspeed alarm while either one is empty. Type code 14 goes to SpeedSetDAL.
				kaiguanIDInt="0";
				typIDInt=14;
				time = "";
				kilometer = "";
				chaosu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (cOFF.getId() == checkedId) {
		
							kaiguanIDInt = "0";
		
						} else if (cON.getId() == checkedId) {
		
							kaiguanIDInt = "1";
		
						}
		
					}
		
				});
				csbfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (cone.getId() == checkedId) {
		
							shangbfsIDInt = "0";
		
						} else if (ctwo.getId() == checkedId) {
		
							shangbfsIDInt = "1";
		
						}
		
					}
				});
		
		
		
		// Opens a small AlertDialog for the duration. Its OK button stores the trimmed text in
		// time and echoes it on the label. The 5–600 second range appears only in the dialog
		// title; this code does not check the number.
		timeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
					LayoutInflater factory = LayoutInflater.from(context);
					final View textEntryView = factory.inflate(R.layout.morelayoutdialog, null);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("设置时间(5-600秒)");
					builder.setView(textEntryView);
					
					// The field is reassigned each time the dialog opens, so the OK listener
					// always reads the EditText of the dialog that is currently showing.
					timedialogEditText = (EditText)textEntryView.findViewById(R.id.dialogEditText);
					
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							time = timedialogEditText.getText().toString().trim();

							timeTextView.setText(time);
							
						}
					});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									
								}
							});
					builder.create().show();
				
			}
		});
		
		// Works like the time picker but fills kilometer. The title states a 1–255 km/h range, and
		// the entered text is stored as typed after trimming.
		kilometerTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
					LayoutInflater factory = LayoutInflater.from(context);
					final View textEntryView = factory.inflate(R.layout.morelayoutdialog, null);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("速度设置(1-255km/h)");
					builder.setView(textEntryView);
					
					kilometerdialogEditText = (EditText)textEntryView.findViewById(R.id.dialogEditText);
					
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							kilometer = kilometerdialogEditText.getText().toString().trim();

							kilometerTextView.setText(kilometer);
							
						}
					});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									
								}
							});
					builder.create().show();
				
			}
		});
	
	}	
		if(mark==16)
		{
		bachulayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);	
		// Pull-out alarm with type code 12. Confirm sends command 16, which goes through
		// PulloutSetDAL together with the switch and reporting mode.
		kaiguanIDInt="0";
		typIDInt=12;
		bachu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (bOFF.getId() == checkedId) {

					kaiguanIDInt = "0";

				} else if (bON.getId() == checkedId) {

					kaiguanIDInt = "1";

				}

			}

		});
		sbfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (sone.getId() == checkedId) {

					shangbfsIDInt = "0";

				} else if (stwo.getId() == checkedId) {

					shangbfsIDInt = "1";

				}else if (sthree.getId() == checkedId) {
				
						shangbfsIDInt = "2";
				
				}

			}
		});
		}
		if(mark==20)
		{
		duandianlayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);	
		// Power-cut alarm with type code 23. Command 20 also uses PulloutSetDAL, and only this
		// type code separates it from the pull-out alarm.
		kaiguanIDInt="0";
		typIDInt=23;
		duandian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (duandianOFF.getId() == checkedId) {

					kaiguanIDInt = "0";

				} else if (duandianON.getId() == checkedId) {

					kaiguanIDInt = "1";

				}

			}

		});
		duandianfangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (duandianone.getId() == checkedId) {

					shangbfsIDInt = "0";

				} else if (duandiantwo.getId() == checkedId) {

					shangbfsIDInt = "1";

				}else if (duandianthree.getId() == checkedId) {
				
						shangbfsIDInt = "2";
				
				}

			}
		});
		}
		if(mark==21)
		{
		didianlayout.setVisibility(View.VISIBLE);
		level.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);	
		// Low-battery alarm with type code 22. Its reporting-mode group offers only "0" and "1",
		// and command 21 also goes through PulloutSetDAL.
		kaiguanIDInt="0";
		typIDInt=22;
		didian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (didianOFF.getId() == checkedId) {

					kaiguanIDInt = "0";

				} else if (didianON.getId() == checkedId) {

					kaiguanIDInt = "1";

				}

			}

		});
		didianfangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (didianone.getId() == checkedId) {

					shangbfsIDInt = "0";

				} else if (didiantwo.getId() == checkedId) {

					shangbfsIDInt = "1";

				}

			}
		});
		}
		titleTxt.setText(titleText);
		// The four level buttons map to levels 3 through 6; for example, the third button gives
		// levelId 5. This listener is attached for every mark, but only mark 1 makes the group
		// visible and reads levelId.
		level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (one.getId() == checkedId) {

					levelId = 3;

				} else if (two.getId() == checkedId) {

					levelId = 4;

				} else if (three.getId() == checkedId) {

					levelId = 5;

				} else if (four.getId() == checkedId) {

					levelId = 6;

				}


			}

		});

		// Confirm first validates the inputs for the current mark. On success it starts a new send
		// task, dismisses the popup and shows the spinner; on failure it shows a toast and leaves
		// the popup open.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// One shared check runs for all six alarm marks: a switch turned on with no
					// reporting mode is rejected. For example, kaiguanIDInt "1" with shangbfsIDInt
					// "" shows the toast, while "0" with "" goes on to send.
					if ((mark == 2 || mark == 12 || mark == 15 || mark == 16 || mark == 20 || mark == 21) && "1".equals(kaiguanIDInt) && "".equals(shangbfsIDInt)) {
						Toast.makeText(context, "请选择报警方式！", Toast.LENGTH_SHORT).show();
					}
					else if(mark==1)
					{
						if (levelId == 0) {

							Toast.makeText(context, "请选择灵敏度等级！",
									Toast.LENGTH_LONG).show();

						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(1);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
					}
					else if(mark==2)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置移动报警！",
									Toast.LENGTH_SHORT).show();

						} else if ("1".equals(kaiguanIDInt)) {
							// The radius is required only when the alarm is being turned on. The
							// off path below copies the radius text as well, even when it is
							// empty.
							if("".equals(weiyibanjing.getText().toString().trim()))
							{

								Toast.makeText(context, "请设置移动报警半径范围！",
										Toast.LENGTH_SHORT).show();

								
							}else
								{
								weiyifanwei = weiyibanjing.getText().toString().trim();
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(2);


								popupWindow.dismiss();
								mProgressDialogSend.show();
								}
						}
						else {
							weiyifanwei = weiyibanjing.getText().toString().trim();
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(2);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
					}else if(mark==12)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置震动报警！",
									Toast.LENGTH_SHORT).show();

						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(12);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}

						
					} else if(mark==13)
					{
						// Mark 13 needs one of the two modes picked. Switch then goes straight to
						// DefenseModeDAL as "OFF" or "ON".
						if (Switch.equals("")) 
						{

							Toast.makeText(context, "请设置设防模式！",
									Toast.LENGTH_SHORT).show();

						}else
						{
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(13);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
						
					} else if(mark==910)
					{
						// If Switch is still empty, neither branch runs, so the popup stays open
						// and no toast appears.
						if (Switch.equals("OFF")) 
						{
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(9);


							popupWindow.dismiss();
							mProgressDialogSend.show();

						}else if (Switch.equals("ON"))
					
						{
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(10);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
					} else if(mark==16)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置是否拔出报警！",
									Toast.LENGTH_SHORT).show();

						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(16);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}

						
					} else if(mark==15)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置是否开启超速报警！",
									Toast.LENGTH_SHORT).show();

							
						} else if ("1".equals(kaiguanIDInt) && ("".equals(time) || "".equals(kilometer))) {
							Toast.makeText(context, "请设置持续时间和超速速度！",
									Toast.LENGTH_SHORT).show();
						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(15);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}

					}else if(mark==20)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置是否开启断电报警！",
									Toast.LENGTH_SHORT).show();

							
						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(20);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}

						
					}else if(mark==21)
					{
						if (!"0".equals(kaiguanIDInt) && !"1".equals(kaiguanIDInt)) {

							Toast.makeText(context, "请设置是否开启低电报警！",
									Toast.LENGTH_SHORT).show();

							
						} else {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(21);


							popupWindow.dismiss();
							mProgressDialogSend.show();
						}

						
					}
					else{

					// Marks 3, 4, 5, 17 and 18 are the only ones the click handler passes that
					// reach this branch. Each needs the typed text to match the stored login
					// "Password" preference, which falls back to a built-in default when none is
					// stored.
					if (edittext.getText().toString().trim().length() == 0) {

						Toast.makeText(context, "下发指令密码不能为空!",
								Toast.LENGTH_SHORT).show();

					} else if (!edittext.getText().toString().trim().equals(
							globalvariablesp.getString("Password", "123456"))) {

						Toast.makeText(context, "您输入的下发指令密码与登录密码不相等!",
								Toast.LENGTH_SHORT).show();

					} else {

						if (mark == 3) {

							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(3);
						}

						else if (mark == 4) {

							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(4);
						}

						else if (mark == 5) {

							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(5);
						}

						else if (mark == 17) {

							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(17);
						}
						else if (mark == 18) {

							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(18);
						}

						// The popup closes and the spinner shows only after one of the five
						// password-checked commands has started.
						popupWindow.dismiss();
						mProgressDialogSend.show();


					}
				}
					

			}

		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				popupWindow.dismiss();
			}

		});

		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// The title view serves only as the anchor that supplies the window. The popup, created
		// focusable so its EditTexts can take input, is centered on screen.
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);

		popupWindow.update();

	}

	// 普通确认弹窗；mark 为 100 时仅用于显示结果
	private void NormalpopoFilterMenu(String titleText, int mark)
	{

		// A simpler popup with up to three buttons. It is used for the balance and SOS-sync
		// confirmations, and with mark 100 to display send and reply results.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_nomal, null, true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button close = (Button) menuView.findViewById(R.id.close);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		// The balance query offers two card types. Confirm sends command 7, which calls moneyQuery
		// with "1", and the extra close button sends command 8, which calls it with "2".
		if (mark == 7) {

			confirm.setText("移动卡");
			close.setText("联通卡");
			close.setVisibility(View.VISIBLE);
		}
		// Mark 100 is display-only. Cancel is hidden, and confirm matches none of the send
		// branches below, so it just dismisses the popup.
		if (mark == 100) {

			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(titleText);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				// Each mark maps to the same number as its send-task command. Every branch creates
				// a new task and shows the spinner before the popup is dismissed.
				if (mark == 6) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(6);
					mProgressDialogSend.show();
				} else if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(7);
					mProgressDialogSend.show();
				} else if (mark == 9) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(9);
					mProgressDialogSend.show();
				} else if (mark == 10) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(10);
					mProgressDialogSend.show();
				} else if (mark == 11) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(11);

					mProgressDialogSend.show();
				}

				popupWindow.dismiss();
			}

		});

		// Close dismisses the popup and shows the spinner whatever the mark is. Only mark 7 starts
		// a task here, with command 8.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 7 移动卡余额查询时，此按钮查询联通卡余额
				if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(8);
				}

				popupWindow.dismiss();
				mProgressDialogSend.show();
			}

		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}

		});

		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);

		popupWindow.update();

	}

	private void init() {
		res = getResources();
		appData = (AppData) getApplication();
		// Both values come from the preferences filled before this activity starts. When no type
		// is stored, the placeholder "DeviceType" matches no branch, so the list stays empty and
		// taps do nothing.
		deviceIDInt = globalvariablesp.getInt("DeviceID",-1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		// The title shows the raw, untrimmed device type after the fixed label.
		tittleCenterTxt.setText("下发指令集:" + deviceType);
		tittleCenterTxt.setVisibility(View.VISIBLE);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);

		checkingListView = (ListView) findViewById(R.id.checkingListView);

	}

	private void setListener() {

		trackingBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow simply finishes the activity. onPause then runs and cancels any
				// task still in progress.
				finish();
			}

		});

	}

	private CheckingListAdapter checkingListAdapter;

	/**
	 * Rebuilds data and icon from scratch for deviceType, adding the same listText and listIcon
	 * indices in the same order so each row's label and icon agree. The row order fixed here is
	 * what the click switch in onCreate depends on. A type not listed leaves both lists empty.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();

		icon = new ArrayList<Integer>();

		if (deviceType.trim().equals("ET100")) {
		
			// ET100 gets nine rows. Balance (index 7) is placed before restart (index 3), which is
			// why the click handler treats position 3 as the balance query.
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			data.add(listText[7]);
			data.add(listText[3]);
			data.add(listText[12]);
			data.add(listText[15]);
			data.add(listText[19]);
			data.add(listText[20]);

			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
			icon.add(listIcon[2]);
			icon.add(listIcon[7]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);
			icon.add(listIcon[15]);
			icon.add(listIcon[19]);
			icon.add(listIcon[20]);


		} else if (deviceType.trim().equals("GT07")
				|| deviceType.trim().equals("GT06")
				|| deviceType.trim().equals("GT06A")
				|| deviceType.trim().equals("GT06B")
				|| deviceType.trim().equals("GT06N")
				|| deviceType.trim().equals("GT06M")
				|| deviceType.trim().equals("TR06")
				|| deviceType.trim().equals("TR06B"))

		{


			data.add(listText[0]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);


		} else if (deviceType.trim().equals("GT600")) {
			
			data.add(listText[0]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[3]);
			data.add(listText[12]);

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);
		} else if (deviceType.trim().equals("GSP007")
				|| deviceType.trim().equals("GT03A")
				|| deviceType.trim().equals("GT03B")
				|| deviceType.trim().equals("TR03A")
				|| deviceType.trim().equals("TR03B")) {

			
			data.add(listText[0]);
		

			icon.add(listIcon[0]);
			
		} else if (deviceType.trim().equals("GT05")) {
			
			data.add(listText[0]);
			data.add(listText[2]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[2]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
			
				data.add(listText[0]);
				data.add(listText[2]);
				data.add(listText[1]);
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[7]);
				data.add(listText[3]);
				data.add(listText[12]);

				icon.add(listIcon[0]);
				icon.add(listIcon[2]);
				icon.add(listIcon[1]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[7]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);

			
		} 
		else if (deviceType.trim().equals("GT300") || deviceType.trim().equals("TR300")) {
			
		
			// GT300 and TR300 share one branch here with four rows: SOS, family numbers, remote
			// arm/disarm and restart. The click handler still gives each type its own switch.
			data.add(listText[0]);
			data.add(listText[8]);
			data.add(listText[14]);
			data.add(listText[3]);
			

			icon.add(listIcon[0]);
			icon.add(listIcon[8]);
			icon.add(listIcon[14]);
			icon.add(listIcon[3]);
	

		} else if (deviceType.trim().equals("GT03D")) {
			
			
			data.add(listText[0]);
			data.add(listText[11]);
			data.add(listText[14]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[11]);
			icon.add(listIcon[14]);
			icon.add(listIcon[3]);
		}else if (deviceType.trim().equals("TR03D")) {
			
			
			data.add(listText[0]);
			data.add(listText[11]);
			data.add(listText[14]);
			data.add(listText[3]);
			data.add(listText[12]);

			icon.add(listIcon[0]);
			icon.add(listIcon[11]);
			icon.add(listIcon[14]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);
		}else if (deviceType.trim().equals("GT12")) {
				
				
				data.add(listText[0]);
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[3]);
			
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[3]);
			} else if (deviceType.trim().equals("GT500")) {
			
				data.add(listText[0]);
				data.add(listText[13]);
				data.add(listText[14]);
				data.add(listText[12]);
				data.add(listText[2]);
				data.add(listText[3]);
				data.add(listText[1]);
				data.add(listText[15]);
				data.add(listText[16]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[13]);
				icon.add(listIcon[14]);
				icon.add(listIcon[12]);
				icon.add(listIcon[2]);
				icon.add(listIcon[3]);
				icon.add(listIcon[1]);
				icon.add(listIcon[15]);
				icon.add(listIcon[16]);
			} else if (deviceType.trim().equals("GT06C")) {
			
				data.add(listText[0]);
				data.add(listText[4]);
				data.add(listText[5]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				} else if (deviceType.trim().equals("ET130")|| deviceType.trim().equals("ET150")|| deviceType.trim().equals("ET200")) {
					
					// The ET130, ET150 and ET200 group has the longest list, with eleven rows. It
					// ends with vibration sensitivity (index 1) at position 10, matching case 10
					// in the click handler.
					data.add(listText[0]);
					data.add(listText[13]);
					data.add(listText[14]);
					data.add(listText[2]);
					data.add(listText[12]);
					data.add(listText[17]);
					data.add(listText[18]);
					data.add(listText[15]);
					data.add(listText[19]);
					data.add(listText[20]);
					data.add(listText[1]);
					
					icon.add(listIcon[0]);
					icon.add(listIcon[13]);
					icon.add(listIcon[14]);
					icon.add(listIcon[2]);
					icon.add(listIcon[12]);
					icon.add(listIcon[17]);
					icon.add(listIcon[18]);
					icon.add(listIcon[15]);
					icon.add(listIcon[19]);
					icon.add(listIcon[20]);
					icon.add(listIcon[1]);
					} else if (deviceType.trim().equals("GT250")) {
						
						data.add(listText[0]);
						data.add(listText[13]);
						data.add(listText[14]);
						data.add(listText[2]);
						data.add(listText[12]);
						data.add(listText[4]);
						data.add(listText[5]);
						data.add(listText[15]);
										
						icon.add(listIcon[0]);
						icon.add(listIcon[13]);
						icon.add(listIcon[14]);
						icon.add(listIcon[2]);
						icon.add(listIcon[12]);
						icon.add(listIcon[4]);
						icon.add(listIcon[5]);
						icon.add(listIcon[15]);
						} else if (deviceType.trim().equals("PA06")) {
							
							data.add(listText[0]);
							data.add(listText[4]);
							data.add(listText[5]);	
							icon.add(listIcon[0]);
							icon.add(listIcon[4]);
							icon.add(listIcon[5]);
						} else if (deviceType.trim().equals("K100B") || deviceType.trim().equals("K100D")) {
							
							data.add(listText[0]);
							data.add(listText[1]);
							data.add(listText[2]);
							data.add(listText[12]);
							data.add(listText[19]);
							data.add(listText[20]);
							data.add(listText[15]);
								
							icon.add(listIcon[0]);
							icon.add(listIcon[1]);
							icon.add(listIcon[2]);
							icon.add(listIcon[12]);
							icon.add(listIcon[19]);
							icon.add(listIcon[20]);
							icon.add(listIcon[15]);
							} else if (deviceType.trim().equals("G15")) {
								
								data.add(listText[0]);
								data.add(listText[3]);
									
								icon.add(listIcon[0]);
								icon.add(listIcon[3]);
								} else if (deviceType.trim().equals("G15+")) {
									
									data.add(listText[0]);
									data.add(listText[2]);
									data.add(listText[4]);
									data.add(listText[5]);
									data.add(listText[3]);
										
									icon.add(listIcon[0]);
									icon.add(listIcon[2]);
									icon.add(listIcon[4]);
									icon.add(listIcon[5]);
									icon.add(listIcon[3]);
									}
		return data;
	}

	/**
	 * Sends one command, whose number comes from the popup mark, by building the matching DAL and
	 * calling it. The DAL's state string is either an error text or a command ID that
	 * onPostExecute hands on to the polling task.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {


		/**
		 * Runs off the UI thread and reads the activity's choice fields, which the popup set
		 * before calling execute. Each branch calls the DAL's send method first and then
		 * returnStateStr, because the second call reports the outcome of the first.
		 */
		@Override
		protected String doInBackground(Integer... params)
		{
			String result = null;
			if (params[0] == 1) {

				senSorSetDAL = new SenSorSetDAL();
				senSorSetDAL.sendSorSet(OrderSetActivity.this.context,
						deviceIDInt, levelId);
				result = senSorSetDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 2) {

				weiYiBaoJingDAL = new WeiYiBaoJingDAL();
				weiYiBaoJingDAL.weiYiBaoJing(OrderSetActivity.this.context,
						deviceIDInt, typIDInt, kaiguanIDInt,
						shangbfsIDInt, weiyifanwei);
				result = weiYiBaoJingDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 3) {

				resetDAL = new ResetDAL();
				resetDAL.reset(OrderSetActivity.this.context,
						deviceIDInt);
				result = resetDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 4) {

				relayDAL = new RelayDAL();
				// The relay value is 1 for cut oil (command 4) and 0 for restore oil (command 5)
				// on the same RelayDAL call.
				relayDAL.relay(OrderSetActivity.this.context,
						deviceIDInt, 1);
				result = relayDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 5) {

				relayDAL = new RelayDAL();
				relayDAL.relay(OrderSetActivity.this.context,
						deviceIDInt, 0);
				result = relayDAL.returnStateStr(OrderSetActivity.this.context);

			}  else if (params[0] == 6) {

				paramSetDAL = new ParamSetDAL();
				paramSetDAL.paramSet(OrderSetActivity.this.context,
						deviceIDInt);
				result = paramSetDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 7 || params[0] == 8) {

				orderStr = "余额查询指令";
				moneyQueryDAL = new MoneyQueryDAL();
				// Commands 7 and 8 share this branch and differ only in the card-type argument,
				// "1" or "2".
				if (params[0] == 7)
					moneyQueryDAL.moneyQuery(OrderSetActivity.this.context, deviceIDInt, "1");
				else
					moneyQueryDAL.moneyQuery(OrderSetActivity.this.context, deviceIDInt, "2");
				result = moneyQueryDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 9) {

				// Arm (9) and disarm (10) both use DefenseSetDAL, passing 1 and 2 respectively.
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(OrderSetActivity.this.context,
						deviceIDInt, 1);
				result = defenseSetDAL.returnStateStr(OrderSetActivity.this.context);

			}else if (params[0] == 10){
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(OrderSetActivity.this.context,
						deviceIDInt, 2);
				result = defenseSetDAL.returnStateStr(OrderSetActivity.this.context);

			}
			else if (params[0] == 11){
				sosGetDAL = new SOSGetDAL();
				sosGetDAL.sosGet(OrderSetActivity.this.context,
						deviceIDInt);
				result = sosGetDAL.returnStateStr(OrderSetActivity.this.context);

			}else if (params[0] == 12){
				vibrationSetNewDAL = new VibrationSetNewDAL();
				vibrationSetNewDAL.vibrationSetNew(OrderSetActivity.this.context,
						deviceIDInt, typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = vibrationSetNewDAL.returnStateStr(OrderSetActivity.this.context);

			}
			
			else if (params[0] == 13){
				defenseModeDAL = new DefenseModeDAL();
				defenseModeDAL.getDefenseModeData(OrderSetActivity.this.context, deviceIDInt, Switch);
				result = defenseModeDAL.returnStateStr(OrderSetActivity.this.context);

			} else if (params[0] == 16){
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(OrderSetActivity.this.context,
						deviceIDInt, typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(OrderSetActivity.this.context);

			}else if (params[0] == 15){
				// Duration and speed are joined with a comma. For example, time "30" and kilometer
				// "120" are sent as "30,120".
				String timeandkilometer =time+","+kilometer;
				speedSetDAL = new SpeedSetDAL();
				speedSetDAL.SpeedSet(OrderSetActivity.this.context,
						deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt, timeandkilometer);
				result = speedSetDAL.returnStateStr(OrderSetActivity.this.context);

				
			}else if (params[0] == 17){
				// Power cut (17) and restore (18) both pass the code 21 to DuanOrHuiDianSetDAL,
				// with "1" and "0" as the value.
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.duanOrHuiDianSet(OrderSetActivity.this.context,
						deviceIDInt, 21, "1");
				result = duanOrHuiDianSetDAL.returnStateStr(OrderSetActivity.this.context);

			}else if (params[0] == 18){
				
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.duanOrHuiDianSet(OrderSetActivity.this.context,
						deviceIDInt, 21, "0");
				result = duanOrHuiDianSetDAL.returnStateStr(OrderSetActivity.this.context);

			}else if (params[0] == 20){
				// Commands 16, 20 and 21 all use PulloutSetDAL. Only the typIDInt value, 12, 23 or
				// 22 as set when the popup opened, tells them apart.
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(OrderSetActivity.this.context,
						deviceIDInt, typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(OrderSetActivity.this.context);

			}
			
			else if (params[0] == 21){
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(OrderSetActivity.this.context,
						deviceIDInt, typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(OrderSetActivity.this.context);

			}

			// The result stays null when the command number matches no branch.
			return result;
		}

		/**
		 * Four fixed strings count as failures and are shown in a result popup; "Error" is
		 * replaced by a network-timeout message. Any other string is taken as a command ID, and
		 * polling for its reply begins while the spinner stays up.
		 */
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")
						|| resultStr.trim().equals("Error"))
				{
					if (resultStr.trim().equals("Error")) {

						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}

					else {
						NormalpopoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}

			} catch (Exception e) {
				// A null result makes the trim call above throw, so it ends here with a short
				// toast and the spinner dismissed.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();

			}
		}

	}

	/**
	 * Polls GetResponseDAL with commandID until a non-empty reply arrives, "Error" is returned,
	 * twelve attempts are used up, or the task is cancelled.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			// Each empty reply is followed by a five-second sleep, including after the twelfth
			// try. So an unanswered command waits about 60 seconds before giving up.
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(OrderSetActivity.this.context, commandID);
				result = getResponseDAL.returnStateStr(OrderSetActivity.this.context);

				// A network error ends polling at once and replaces the result with timeout text,
				// which onPostExecute then shows.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				}

				// Any non-blank reply is taken as the device's answer and ends the loop.
				if (result.trim().length() > 0)
					break;

				else {
					try {

						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancel(true) from the spinner or onPause interrupts the sleep. The loop
						// stops only when the interrupt came from a cancel; otherwise it goes on
						// to the next try.
						if (isCancelled())
							break;// 已取消，不再查询
						e.printStackTrace();
					} // 延迟5秒
				}

			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {

				// A blank result after all tries shows the nodevicereturn resource string instead.
				// Either way, the spinner is dismissed after the popup is opened.
				if (resultStr.trim().length() > 0) {
					NormalpopoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}

		}

	}

	/**
	 * Leaving the screen cancels any send or poll in progress and hides the spinner. The catch
	 * block swallows any exception from these calls so that super.onPause always runs.
	 */
	@Override
	protected void onPause() {
	    try{
    		asyncSendOrder.cancel(true);
    		asyncGetResponse.cancel(true);
    		mProgressDialogSend.dismiss();
        }catch(Exception e){

        }

		super.onPause();

	}


	/**
	 * Caches one inflated row per position in checkingViews and ignores the recycled view the list
	 * passes in. Each row is therefore built only once, and the map grows to at most data.size()
	 * entries.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		private String itemStr;
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View view, ViewGroup viewGroup) {
			// A cached view is returned as built, so a row's icon and text are fixed when it is
			// first shown. Changing data later would not update rows that are already cached.
			View checkingView = checkingViews.get(position);

			if (checkingView == null) {
				checkingView = LayoutInflater.from(OrderSetActivity.this)
						.inflate(R.layout.orderlistitemview, null);

				// 图标
				ImageView imageView = (ImageView) checkingView
						.findViewById(R.id.itemImage);
				// Looks up the icon at the same index as the label, so this depends on getData
				// keeping data and icon the same length and order.
				imageView.setImageResource(icon.get(position));

				// 文本
				TextView nameTxt = (TextView) checkingView
						.findViewById(R.id.nameTxt);
				itemStr = data.get(position).trim();

				nameTxt.setText(itemStr);

			}
			return checkingView;
		}
	}
}
