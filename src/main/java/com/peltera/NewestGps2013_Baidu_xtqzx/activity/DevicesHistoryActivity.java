/*
 * Plays back a device's recorded track on a Baidu map, one point per timer tick. onCreate reads
 * the device ID, time zone and time range from the "globalvariable" preferences and submits
 * getDataThread, which fetches points through DeviceHistoryDAL and signals getDataHandler on the
 * main thread. On success that handler starts a Timer whose ticks pass through handler to
 * UIChangedHandler. Each tick advances timeCount through deviceHistoryListBackUp, moves the marker
 * and extends the line; halfway through, more data is fetched into deviceHistoryList, which
 * replaces the playing list at its end. The play button, speed seek bar and lifecycle methods
 * cancel and rebuild the Timer.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends Activity {
	// ___________________________________________________
	// 全局变量

	// layout相关
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;
	private TextView deviceHistoryTittleTxt;
	private TextView playSpeedTxt;
	private SeekBar playSpeedSeekBar;
	private ImageView deviceHistoryBackBtn;
	private ImageView deviceHistoryRightBtn;
	private int IconId;
	private RelativeLayout seekbarRelativeLayout;
	private PopupWindow popupWindow;
	// 百度地图相关
	private MapView mapView;
	private MapController mapController;
	private GeoPoint geoPoint;
	private int showLBSInt;
	private String mapTypeStr;
	private CustomItemizedOverlay overlay;

	// 线相关
	private List<GeoPoint> geoPointList;
	private GraphicsOverlay graphicsOverlay;

	/**
	 * Most recently fetched points. It stays null until the first successful fetch, and each later
	 * successful fetch replaces it.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	/**
	 * Points currently being played, indexed by timeCount. It is refilled from deviceHistoryList
	 * only when it is empty or playback sits on its last point.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private DeviceHistoryModel deviceHistoryM;
	private int deviceIDInt;
	private String startTimeStr;
	private String endTimeStr;
	private String toastStr;
	private String timeZoneStr;
	private Context context;
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	/**
	 * Index of the next point to play. getDataHandler starts the timer only when this is 0, so
	 * halfway reloads during playback do not restart it.
	 */
	private int timeCount = 0;
	private ExecutorService executorService;
	private Handler getDataHandler;
	private Handler UIChangedHandler;
	private DeviceHistoryDAL devicehistoryDal;
	private int state;
	/**
	 * Set once playback runs past the last point. The next play press then refetches the original
	 * range instead of resuming.
	 */
	private boolean STOP = false;
	private int latitude;
	private int longitude;
	private int size;
	private ProgressDialog mProgressDialogSend;
	private Resources res;
	/**
	 * True while playing. Pausing or reaching the end clears it, and then speed changes only
	 * record the interval.
	 */
	private boolean isplay = true;
	/**
	 * Lets the end-of-track popup appear once. Only the popup's confirm button sets it back to
	 * true.
	 */
	private boolean isshowpopupWindow = true;
	/**
	 * True only after a user pause, so onResume does not restart the timer.
	 */
	private boolean isstope = false;
	private CaseData caseData;
	private SharedPreferences globalvariablesp;
	private ImageView fangda;
	private ImageView suoxiao;
	/**
	 * Zoom level set by the zoom buttons. Only those buttons change it, and between clicks they
	 * keep it within 4..18.
	 */
	private int zoomlevel = 16;
	// 播放间隔（毫秒）
	private int playInterval = 650;
	private AppData appData;

	// ___________________________________________________
	// 重写相关方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appData = (AppData) getApplicationContext();

		// The shared map manager is created and initialized before setContentView, so it exists
		// when the layout's MapView is inflated.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.devicehistory);
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		// TimerTask runs on the Timer's own thread, so ticks (what 100) are posted here on the
		// main thread and then forwarded to UIChangedHandler, which updates views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					Log.i("task", "更新UI");
					Message mess = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(mess);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// This task is not scheduled in onCreate. The timer starts only once data arrives
		// (getDataHandler), or from a later resume, speed change or play press.
		timer = new Timer();// 实例化Timer类
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 100;
				handler.sendMessage(message);
			}
		};
		seekbarRelativeLayout = (RelativeLayout) findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(View.GONE);

		context = this;
		caseData = new CaseData();
		// -1 is passed on to the fetch when no device was stored.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
		endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
		// These fetch parameters are passed unchanged to getDeviceData on every fetch.
		showLBSInt = 0;
		mapTypeStr = "Baidu";
		geoPointList = new ArrayList<GeoPoint>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		res = getResources();

		getView();
		// 地图相关
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getController();
		// 给当前地图添加Overlay
		overlay = new CustomItemizedOverlay(getResources().getDrawable(
				R.drawable.historymark), mapView);
		mapView.getOverlays().add(overlay);
		// 给当前地图添加GraphicsOverlay
		// 用来画线
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);

		// Matches the initial zoomlevel of 16 used by the zoom buttons.
		mapController.setZoom(16);

		// _____________________________________
		// 网络连接相关
		executorService = Executors.newCachedThreadPool();
		devicehistoryDal = new DeviceHistoryDAL();
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();
		executorService.submit(new getDataThread());
		// _________________________________
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Dismissed by getDataHandler when any fetch result arrives, or by onDestroy.
		mProgressDialogSend.show();

		playSpeedTxt = (TextView) findViewById(R.id.SeekBar_CurrentTxt);
		playSpeedTxt.setText("2");
		playSpeedSeekBar = (SeekBar) findViewById(R.id.SeekBar);
		playSpeedSeekBar.setProgress(2);
		playSpeedSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						playSpeedTxt.setText(progress + "");
						// Maps the level to a period; for example, progress 3 gives 600 ms per
						// point. Levels outside 0..4 leave playInterval unchanged.
						switch (progress) {
						case 0:
							playInterval = 1200;
							break;

						case 1:
							playInterval = 1000;
							break;

						case 2:
							playInterval = 800;
							break;

						case 3:
							playInterval = 600;
							break;

						case 4:
							playInterval = 400;
							break;
						}

						// 暂停、播放结束或数据还没到时只记下速度，不开始播放
						if (!isplay || deviceHistoryListBackUp.size() == 0) {
							return;
						}
						// A cancelled java.util.Timer cannot schedule again, so a new Timer and
						// TimerTask are built and started with delay 0 at the new period.
						timer.cancel();// 退出计时器
						Log.i("task", "timer.cancel()");
						task.cancel();
						Log.i("task", "task.cancel()");
						timer = new Timer();// 实例化Timer类
						task = new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};
						timer.schedule(task, 0, playInterval);

					}

				});
		// _____________________________________
		// 右上角切换按钮监听
		deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pause: stops the ticks but keeps timeCount and both lists, so play resumes at
				// the same point.
				if (isplay) {
					isplay = !isplay;
					isstope = true;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.playbtn_old));
					timer.cancel();// 退出计时器
					Log.i("task", "timer.cancel()");
					task.cancel();
					Log.i("task", "task.cancel()");

				} else {
					isplay = !isplay ? true : false;
					isstope = false;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.pausebtn_old));

					try {
						// After playback has ended, halfway fetches have moved startTimeStr
						// forward, so the original range is reread from preferences. Overlays and
						// lists are cleared and the data refetched; getDataHandler restarts the
						// timer because timeCount is 0.
						if (STOP) {
							STOP = false;
							timeCount = 0;
							startTimeStr = globalvariablesp.getString(
									"StartTimeStr", "开始时间");
							endTimeStr = globalvariablesp.getString(
									"EndTimeStr", "结束时间");
							graphicsOverlay.removeAll();
							overlay.removeAll();
							mapView.refresh();
							geoPointList.clear();
							deviceHistoryList.clear();
							deviceHistoryListBackUp.clear();
							executorService.submit(new getDataThread());
							mProgressDialogSend = new ProgressDialog(
									DevicesHistoryActivity.this);
							mProgressDialogSend
									.setMessage((String) res
											.getText(R.string.app_dialog_loading));
							mProgressDialogSend
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						} else {
							// Plain resume: ticks continue from the current timeCount.
							timer = new Timer();// 实例化Timer类
							task = new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, playInterval);
							Log.i("task", "timer.schedule(task,0,1000)");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// _____________________________________
		// 放大监听
		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel++;
				// From 18, a click sets zoom 19 and resets the counter to 18, so each further
				// click sets 19 again and repeats the toast.
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT)
							.show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		// _____________________________________
		// 缩小监听
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel--;
				// From 4, a click sets zoom 3 and resets the counter to 4, mirroring the zoom-in
				// limit.
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT)
							.show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		// _____________________________________
		// 左上角返回监听
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// ___________________________________________________
	// 获取视图
	private void getView() {
		// 坐标，速度显示框
		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);

		// 标题栏相关
		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText("轨迹回放");
		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryRightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceHistoryRightBtn.setVisibility(View.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
	}

	// ___________________________________________________
	// 设置视图
	private void setView() {
		// Reads deviceHistoryM, so UIChangedHandler must assign the current point before calling
		// this.
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)
				+ deviceHistoryM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)
				+ deviceHistoryM.lng);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)
				+ deviceHistoryM.s + res.getString(R.string.app_unit));
	}

	// queue当前画线的坐标数组队列
	public void showLine(List<GeoPoint> queue) {
		// For n points, draws n-1 two-point segments and refreshes the map after each; lists with
		// fewer than two points draw nothing.
		for (int i = 1; i < queue.size(); i++) {
			graphicsOverlay.setData(drawLine(queue.get(i - 1),
					queue.get(i)));
			mapView.refresh();
		}
	}

	// 自定义画线
	public Graphic drawLine(GeoPoint startGp, GeoPoint endGp) {
		// Builds one two-point polyline Graphic from its arguments.
		Geometry lineGeometry = new Geometry();
		// 设置坐标
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = startGp;
		linePoints[1] = endGp;

		lineGeometry.setPolyLine(linePoints);

		// 设置样式
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		// RGBA components of the line (alpha 180 of 255), drawn 5 wide by setLineSymbol below.
		lineColor.red = 84;
		lineColor.green = 179;
		lineColor.blue = 49;
		lineColor.alpha = 180;

		lineSymbol.setLineSymbol(lineColor, 5);

		// 生成Graphic对象
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	// ___________________________________________________
	// 过滤选择菜单
	private void popoFilterMenu(String tittleName, int TYPE) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.setlocationwarmdialog, null,
				true);
		final TextView titleTxt = (TextView) menuView
				.findViewById(R.id.dialog_title);
		final EditText edittext = (EditText) menuView
				.findViewById(R.id.locationwarmEdi);
		final Button confirm = (Button) menuView.findViewById(R.id.confirm);
		final Button cancle = (Button) menuView.findViewById(R.id.cancle);

		// TYPE 2 or 3 hides the input field. TYPE 100 also hides cancel, leaving a message with a
		// confirm button; every call here passes 100.
		if (TYPE == 2 || TYPE == 3) {
			edittext.setVisibility(View.GONE);
		}
		if (TYPE == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(tittleName);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm re-arms the end-of-track popup; cancel does not.
				popupWindow.dismiss();
				isshowpopupWindow = true;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Focusable popup sized to its content, centred over the title view.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(
				(View) findViewById(R.id.device_history_title),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	// ___________________________________________________
	// 网络获取历史数据（新线程执行）
	class getDataThread implements Runnable {
		public void run() {
			try {
				// Each run replaces the shared DAL field. getDataHandler reads state and list from
				// that field, so with fetches in flight it sees whichever DAL was assigned last.
				devicehistoryDal = new DeviceHistoryDAL();
				// 读取后台信息
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this,
						deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,
						showLBSInt, mapTypeStr);
				// Reached only if getDeviceData does not throw; otherwise no message is sent for
				// this fetch.
				Message msg = getDataHandler.obtainMessage();
				getDataHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// ___________________________________________________
	// 网络获取历史的handler
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 界面已关闭
			if (executorService.isShutdown()) {
				return;
			}
			// 0 means success, 100 a network timeout, and any other value a failed fetch.
			state = devicehistoryDal.returnState();
			mProgressDialogSend.dismiss();

			// 只有state=0 表示拿到的数据正常
			if (state == 0) {
				deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
				// Halfway reloads arrive with timeCount above 0, so they only update
				// deviceHistoryList and UIChangedHandler picks it up at the end of the playing
				// list.
				if (timeCount == 0) {
					timer.cancel();// 退出原来的计时器
					timer = new Timer();// 实例化Timer类
					task = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 100;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, playInterval);
				}
			}
			else if (state == 100) {
				try {
					// deviceHistoryList is null before the first success; the empty catch absorbs
					// that case.
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				popoFilterMenu("网络连接超时...", 100);
			} else {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				popoFilterMenu("获取历史数据失败...", 100);
			}
		}
	}

	// _________________________________________________________
	class UIChangedHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// 播到最后一点时，若新加载的数据（从该点开始）还有后续点则换成新数据，否则播完最后一点
				if (deviceHistoryListBackUp.size() == 0
						|| timeCount == deviceHistoryListBackUp.size() - 1 && deviceHistoryList.size() > 2) {
					// && binds before ||. Example: with 10 playing points at timeCount 9, a new
					// list of 5 points replaces the old one and timeCount resets to 0. With 2 or
					// fewer new points, point 9 plays and the next tick reaches the end branch.
					deviceHistoryListBackUp.clear();
					deviceHistoryListBackUp.addAll(deviceHistoryList);
					timeCount = 0;
				}
				int n = deviceHistoryListBackUp.size();
				Log.i("task", "timeCount=" + timeCount + ",n=" + n);
				if (timeCount < n) {
					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					Drawable historyMarker = getResources().getDrawable(
							R.drawable.historymark);
					// Converts decimal-degree strings to the integer microdegrees GeoPoint takes;
					// for example, "22.5" becomes 22500000.
					latitude = (int) (Double.parseDouble(deviceHistoryM.lat) * 1e6);
					longitude = (int) (Double.parseDouble(deviceHistoryM.lng) * 1e6);

					// 标注相关
					if (geoPoint == null) {
						overlay.removeAll();
						geoPoint = new GeoPoint(latitude, longitude);
						// These spans are only logged.
						int sp1 = mapView.getLatitudeSpan();
						int sp2 = mapView.getLongitudeSpan();
						Log.e("Span", (latitude - sp1 / 2) + " <=====> "
								+ (latitude - sp2 / 2));
						setView();
						mapController.animateTo(geoPoint);
						OverlayItem item = new OverlayItem(geoPoint, "", "");
						item.setMarker(historyMarker);
						overlay.addItem(item);
						geoPointList.add(geoPoint);
						mapView.refresh();
						geoPoint = null;
					}
					// 线相关
					size = geoPointList.size();
					if (size >= 2) {
						graphicsOverlay.setData(drawLine(
								geoPointList.get(size - 1),
								geoPointList.get(size - 2)));
						mapView.refresh();
					}
				} else {
					// timeCount has passed the last point: the end popup is shown, the timer stops
					// and STOP is set, so the next play press refetches.
					if (isshowpopupWindow) {
						isshowpopupWindow = false;
						popoFilterMenu("历史轨迹播放结束!", 100);
						try {
							timer.cancel();
							task.cancel();
							STOP = true;
							isplay = false;
							deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(
									R.drawable.playbtn_old));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				// 播放到一半时从最后一个点的时间继续加载数据
				if (timeCount == (int) Math.ceil(n / 2) && n > 0) {
					// The next fetch starts from the last playing point's time and keeps the saved
					// end time.
					startTimeStr = deviceHistoryListBackUp.get(n - 1).date;
					executorService.submit(new getDataThread());
				}

				timeCount++;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		// Restarts only when the user did not pause and data has been loaded; playback continues
		// from timeCount.
		if (!isstope && deviceHistoryListBackUp.size() != 0) {
			timer = new Timer();// 实例化Timer类
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 0, playInterval);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops ticks while hidden; onResume builds a new Timer, since a cancelled one cannot be
		// reused.
		timer.cancel();// 退出计时器
		task.cancel();
		mapView.setVisibility(View.INVISIBLE);
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();// 退出计时器
		task.cancel();
		// 停止加载历史数据，关闭等待框
		executorService.shutdownNow();
		// Closes the loading dialog in case a fetch is still pending when the activity is
		// destroyed.
		mProgressDialogSend.dismiss();
		/**
		 * MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		 */
		mapView.destroy();
		super.onDestroy();
	}

}
