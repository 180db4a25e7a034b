/*
 * Shows one tracked device on a Baidu map and keeps it updated from broadcasts sent by a tracking
 * service, with an optional view of the phone's own position. onResume starts the service and
 * registers a TrackingReceiver. Each broadcast with state 0 replaces trackingMod, starts an
 * AsyncGetTrackingAdress lookup for the address text, saves the coordinates to preferences and
 * posts to UIChangedHandler. The handler then moves the car marker and the popup balloon and draws
 * a line between the last two positions. The car/my-location button switches the LocationClient
 * and MyLocationListenner on and off; a fix that arrives while isDaoHang is true starts a
 * driving-route search from the phone to the car. onPause stops the service, the receiver and the
 * location client, and onResume starts them again.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.MyOverlayItem;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位界面
 * */
public class TrackingActivity extends Activity {

	private String timeZoneStr;// 时区
	private String DeviceType; // 设备型号
	private ProgressDialog mProgressDialog; // 数据加载等待框
	private GraphicsOverlay graphicsOverlay;// 画线图层
	private RouteOverlay routeOverlay;// 自由路线
	private CustomItemizedOverlay customItemizedOverlay;// 覆盖物
	private MapController mapController;
	private MapView mapView;
	private GetAddressDAL getAddress;// 获取地址信息
	private TrackingModel trackingMod;// 当前车辆实体
	private TrackingReceiver trackingRecever;// 广播接收者
	private Bundle bundle;
	private CaseData caseData;
	private String addressStr; // 地址
	private Context context;
	private Resources res;
	/**
	 * Set only inside the handler's marker block and reset to null at its end, so every update
	 * that gets through that block builds a fresh point.
	 */
	private GeoPoint geoPoint;// 当前位置
	private GeoPoint startPotint;// 导航开始点
	private GeoPoint endPoint;// 导航结束点
	/**
	 * Grows by one point per accepted update and is never trimmed here; only its last two entries
	 * are used, to draw the track line.
	 */
	private List<GeoPoint> geoPointList;// 当前位置List
	private AsyncGetTrackingAdress asyncGetTrackingAdress;// 获取地址线程
	private View mPopupW;
	private int size;// 定位点的个数
	/**
	 * Last state read from a tracking broadcast, with 2002 when the extra is missing; the handler
	 * reads it after the receiver has stored it.
	 */
	private int state;// 服务返回的标识
	private int deviceIdInt;// 设备ID
	private int IconId;// 图标ID
	private int longitude;// 经度
	private int latitude;// 纬度
	private Projection projection;
	private Intent timerService;
	private String toastStr; // 提示语
	private String LanguageStr; // 切换的语言
	/**
	 * Flipped on every map-type click; its value before the flip picks the layer icon.
	 */
	private boolean changeMaptype = false;// 切换地图
	private boolean setSatellite = false;// 切换地图
	/**
	 * True while the map shows the phone's position rather than the car's; it decides whether
	 * position updates pan the map.
	 */
	private boolean ismylocation = false;// 是否是自己的位置
	/**
	 * Shared by the timeout and failure branches of the receiver, so at most one of those two
	 * toasts appears per activity instance.
	 */
	private boolean isfirst = true;// 是否是第一次连接不上
	private ImageView fangda;
	private ImageView suoxiao;
	private ImageView trackingBackBtn; // 返回按钮
	private ImageView orderSetBtn; // 设置按钮
	private ImageView carDetailesBtn; // 设备详情
	private ImageView MylocationBtn; // 获取我的位置
	private ImageView CarlocationBtn; // 获取车位置
	private TextView popDeviceName; // 设备名称
	private TextView popStatus; // 设备状态
	private TextView popLocationType; // 定位类型
	private TextView popSpeed; // 设备速度
	private TextView popPower; // 电量
	private TextView popAcc; // ACC状态
	private TextView popLocationTime; // 定位时间
	private TextView poplastCommunicationTime; // 上次通讯时间
	private TextView trackingTittleTxt; // 标题
	private TextView trackingLocationAddressTxt; // 地址
	private PopupWindow popupWindow;
	private ImageView maptypechangeImageView;
	private TextView satellitemaptypeText;
	private TextView maptypeText;
	private RelativeLayout maptypechangerelativeLayout;
	private SharedPreferences globalvariablesp;
	// 用户名
	private String userStr;

	private AppData appData;

	/**
	 * Created in onCreate on the UI thread, so handleMessage runs there and may touch views and
	 * overlays.
	 */
	private Handler UIChangedHandler;

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient mLocClient = null;

	/**
	 * Filled in place by MyLocationListenner and handed to mLocationOverlay, which draws it.
	 */
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;

	// 定义地图级别
	private int zoomlevel = 14;
	// 定义搜索路线
	private MKSearch mkSearch = null;
	private MKSearchListener mkSearchListener;
	// 判断是否是导航
	private boolean isDaoHang = true;// 是导航才定位到我的位置,标识初始化
	/**
	 * Set once a route search has started; the toggle button uses it to take routeOverlay off the
	 * map.
	 */
	private boolean inDaoHang = false;// 是在导航

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置禁止屏幕进入休眠状态
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 初始化网络引擎
		appData = (AppData) getApplicationContext();
		// The map manager lives in the application object, so it is created and initialised once
		// and shared, before the layout holding the MapView is inflated.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(TrackingActivity.this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.tracking);
		context = this;
		/*********** 每次启动Activity获取的全局变量(主要是显示的语言) *********************/
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Only "zh" and "en" are mapped to region tags; any other language code goes unchanged to
		// the address lookup.
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
		/***************************** end *****************************************/

		caseData = new CaseData(); // 实例化数据源装换类
		geoPointList = new ArrayList<GeoPoint>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL(); // 获取地址
		asyncGetTrackingAdress = new AsyncGetTrackingAdress();
		// 填充气球
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_tracking, null);

		/****** 获取全局变量 ***********/
		DeviceType = globalvariablesp.getString("DeviceType", "devicetype"); // 获取设备类型
		// -1 stands for a device ID that was never stored.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		// Concatenates the device ID and login type as text, e.g. DeviceID 57 and LoginType 1 give
		// "571".
		userStr = deviceIdInt + "" + globalvariablesp.getInt("LoginType", -1);

		// 获取资源文件控制句柄
		res = getResources();

		// 填充气球
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_tracking, null);
		// getView reads mPopupW, globalvariablesp and DeviceType, so it has to run after all three
		// are set above.
		getView();

		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		UIChangedHandler = new UIChangedHandler();

		// 地图的基本属性设置
		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		mapController = mapView.getController();
		// 初始化地图级别
		mapView.getController().setZoom(14);
		mapView.getController().enableClick(true);
		mapView.setEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this.getApplicationContext());
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst);
		// With a 1000 ms scan span the client delivers roughly one fix per second while started,
		// in bd09ll latitude and longitude degrees.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// 添加Overlay图层
		customItemizedOverlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.car_27), mapView);
		// Holds the car marker; the handler clears it and adds one item per update.
		mapView.getOverlays().add(customItemizedOverlay);
		// 添加我的位置overLay
		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setData(locData);
		// 添加画线图层
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		mLocationOverlay.enableCompass();

		mapView.refresh(); // 刷新地图
		projection = mapView.getProjection();
		// 显示气球
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		// The balloon stays hidden until the handler places it on the first car position.
		mPopupW.setVisibility(View.GONE);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage((String) res.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		// Cancellable; it is dismissed by the receiver when the first tracking broadcast arrives,
		// whatever its state.
		mProgressDialog.show();

		/****************** 后退 **************************/
		trackingBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 车辆具体信息
		carDetailesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this, DeviceDetailActivity.class);
				startActivity(intent);
			}
		});

		// 命令设置
		orderSetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this, OrderSetActivity.class);
				startActivity(intent);
			}
		});

		/**************************** 切换卫星和街道图 ***********************************/
		maptypechangeImageView = (ImageView) findViewById(R.id.maptypechangeImageView);
		// 切换地图类型
		maptypechangeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The icon is chosen from the value before the flip below, so the pressed icon
				// shows while satellite mode is on.
				if (changeMaptype) {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				} else {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}

				changeMaptype = !changeMaptype;
				// Toggles between satellite and street imagery on each click.
				if (!setSatellite) {
					setSatellite = true;
				} else {
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);

			}
		});

		/*********************************** 获取我的位置 ************************************/
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		// Hidden in this layout; if clicked while isDaoHang is true, it starts the location client
		// so the next fix begins a route search.
		MylocationBtn.setVisibility(View.GONE);
		MylocationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isDaoHang) {
					trackingLocationAddressTxt.setVisibility(View.GONE);
					// 注册监听函数
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();
				}

			}
		});
		/*********************************** 获取车辆位置 ************************************/
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// True means the map now shows the phone, so this click switches back to the car;
				// false switches to the phone.
				if (ismylocation) {

					isDaoHang = true;
					CarlocationBtn.setBackgroundResource(R.drawable.mylocation_btn);
					trackingLocationAddressTxt.setVisibility(View.VISIBLE);

					ismylocation = false;
					// 移除myLocation
					mapView.getOverlays().remove(mLocationOverlay);
					if (inDaoHang) {
						// 移除导航路线
						mapView.getOverlays().remove(routeOverlay);
					}
					if (mLocClient != null) {
						// 注销监听并停止定位
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();
					}
					// 移动到车辆位置
					try {
						// Converts degrees to the integer microdegrees GeoPoint expects; if the
						// car has no parsable coordinates yet, the exception is swallowed and the
						// map stays where it is.
						mapController.animateTo(new GeoPoint((int) (Double.parseDouble(trackingMod.latitude) * 1E6),
								(int) (Double.parseDouble(trackingMod.longitude) * 1E6))); // 动画移动到定位信息
					} catch (Exception e) {
					}

				} else {

					// isDaoHang is cleared before the client starts, so fixes in this mode only
					// move the location overlay and never start a route search.
					isDaoHang = false;
					if (mLocClient != null) {
						// 注销监听并停止定位
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();
					}

					CarlocationBtn.setBackgroundResource(R.drawable.carlocation_btn);
					trackingLocationAddressTxt.setVisibility(View.GONE);

					ismylocation = true;
					// 添加myLocation
					mapView.getOverlays().add(mLocationOverlay);

					// 注册监听函数
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();

					if (inDaoHang) {
						// 移除导航路线
						mapView.getOverlays().remove(routeOverlay);
					}

				}

			}
		});

		/*********************************** 放大 ************************************/
		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The counter rises by one per click; going from 18 to 19 applies zoom 19, then
				// pulls the counter back to 18, so each further click applies 19 again and shows
				// the toast.
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		/*********************************** 缩小 ************************************/
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Mirror of zooming in: going from 4 to 3 applies zoom 3 and resets the counter to
				// 4, so 3 is the lowest level applied.
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}

			}
		});
		// Of all search callbacks only the driving-route one acts; it receives the result of the
		// search started in MyLocationListenner.
		mkSearchListener = new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

				// An error code of 0 with a result means success; only the first route of the
				// first plan is drawn, and the map pans to the search's start point.
				if (arg1 == 0 && arg0 != null) {
					routeOverlay = new RouteOverlay(TrackingActivity.this, mapView);
					// 此处仅展示一个方案作为示例
					routeOverlay.setData(arg0.getPlan(0).getRoute(0));
					// 添加路线图层
					mapView.getOverlays().add(routeOverlay);
					// 执行刷新使生效, 地图跳到第一条线路上
					mapView.refresh();
					mapController.animateTo(arg0.getStart().pt); // 动画移动到定位信息
					Log.v("onGetWalkingRouteResult", "onGetWalkingRouteResult");

				} else {
					Log.v("没找到路线", "没找到路线");
					Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}
		};

	}

	/**
	 * 画线方法
	 * */
	public Graphic drawLine(GeoPoint begin, GeoPoint end) {

		// Builds a two-point polyline, drawn in opaque green with width 5, for the track overlay.
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = { begin, end };
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	/*********************************** 获取控件 *******************************************/
	private void getView() {
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center); // 标题
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);

		/*********************************** 控件 *******************************************/
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(globalvariablesp.getString("DeviceName", "设备名称"));
		popPower = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_power);
		popPower.setVisibility(View.GONE);
		popLocationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_time);
		poplastCommunicationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_lastCommunicationtime);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		// IsShowAcc 1 shows the ACC line and 0 hides it; any other value leaves the visibility set
		// in the layout.
		if (globalvariablesp.getInt("IsShowAcc", 0) == 1) {
			popAcc.setVisibility(View.VISIBLE);
		} else if (globalvariablesp.getInt("IsShowAcc", 0) == 0) {
			popAcc.setVisibility(View.GONE);
		}
		popStatus = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		popLocationType = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_locationtype);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left); // 返回
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);

		orderSetBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.downbaijiantou);

		// The command button is shown only for the device types listed; for others it keeps its
		// visibility from the layout.
		if (DeviceType.trim().equals("ET100") || DeviceType.trim().equals("GT06") || DeviceType.trim().equals("GT06A")
				|| DeviceType.trim().equals("GT06B") || DeviceType.trim().equals("GT06N")
				|| DeviceType.trim().equals("GT06M") || DeviceType.trim().equals("TR06")
				|| DeviceType.trim().equals("TR06B") || DeviceType.trim().equals("GT600")
				|| DeviceType.trim().equals("GT07") || DeviceType.trim().equals("GSP007")
				|| DeviceType.trim().equals("GT03A") || DeviceType.trim().equals("GT03B")
				|| DeviceType.trim().equals("TR03A") || DeviceType.trim().equals("TR03B")
				|| DeviceType.trim().equals("GT05") || DeviceType.trim().equals("GT220")
				|| DeviceType.trim().equals("GT100") || DeviceType.trim().equals("GT300")
				|| DeviceType.trim().equals("TR300") || DeviceType.trim().equals("GT03D")
				|| DeviceType.trim().equals("TR03D") || DeviceType.trim().equals("GT12")
				|| DeviceType.trim().equals("GT500") || DeviceType.trim().equals("GT06C")
				|| DeviceType.trim().equals("ET130") || DeviceType.trim().equals("ET150")
				|| DeviceType.trim().equals("ET200") || DeviceType.trim().equals("GT250")
				|| DeviceType.trim().equals("PA06") || DeviceType.trim().equals("K100B")
				|| DeviceType.trim().equals("K100D") || DeviceType.trim().equals("G15+")) {
			orderSetBtn.setVisibility(View.VISIBLE);
		}
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		/****************** 获取我的位置按钮 *********************/
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		/****************** 获取车俩按钮 *********************/
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
	}

	/**
	 * 设置气球详细信息
	 * */
	private void setView() {

		// Shows whatever addressStr holds at this moment, which may be the earlier address;
		// onPostExecute replaces it when the background lookup ends.
		trackingLocationAddressTxt.setText(addressStr);
		// 定位时间
		popLocationTime.setText("定位时间:" + trackingMod.deviceUtcDate);
		// 速度
		popSpeed.setText(res.getString(R.string.popcarstatus_speed) + trackingMod.speed + res.getString(R.string.app_unit));
		popSpeed.setVisibility(View.VISIBLE);
		// 上次通讯时间
		poplastCommunicationTime.setText("通讯时间:" + trackingMod.lastCommunication);
		// ACC状态
		popAcc.setText("ACC状态: " + caseData.returnStr(this, "acc", trackingMod.acc));
		// 电量
		if (DeviceType.trim().equals("GT03A") || DeviceType.trim().equals("GT03B") || DeviceType.trim().equals("TR03A")
				|| DeviceType.trim().equals("TR03B") || DeviceType.trim().equals("TR03D") || DeviceType.trim().equals("GT300")
				|| DeviceType.trim().equals("TR300") || DeviceType.trim().equals("TR03C") || DeviceType.trim().equals("GT09")) {
			// 电量
			popPower.setText("电量:" + trackingMod.battery);
			popPower.setVisibility(View.VISIBLE);
		}

		// This text replaces the resource-based speed text set a few lines above, so this is the
		// speed line that shows.
		popSpeed.setText("速度：" + trackingMod.speed + "KM/H");
		popSpeed.setVisibility(View.VISIBLE);
		// 状态
		String statusStr = caseData.returnStr(context, "status", trackingMod.status);
		popStatus.setText("状态:" + statusStr);
		// 定位类型
		Log.v("trackingMod", "dataType=" + trackingMod.dataType);
		// dataType 1 is shown as satellite, 2 as LBS, and any other value as not located.
		if (trackingMod.dataType == 1) {
			popLocationType.setText("定位方式:卫星");
		} else if (trackingMod.dataType == 2) {
			popLocationType.setText("定位方式:LBS");
		} else {
			popLocationType.setText("定位方式:未定位");
		}

	}

	/**
	 * 启动计时服务
	 */
	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		// 启动计时服务
		timerService = new Intent(this, com.peltera.NewestGps2013_Baidu_xtqzx.service.TrackingService.class);
		startService(timerService);
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "TrackingActivityonDestroy");
		// timerService is null only if onResume never ran; the map view is destroyed after the
		// service and location client are stopped.
		if (timerService != null)
			stopService(timerService);
		if (mLocClient != null)
			mLocClient.stop();
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Any exception here is swallowed, e.g. when the receiver is not registered; a step that
		// throws skips the remaining steps in this block.
		try {
			Log.v("TrackingonPause", "TrackingActivityonPause");
			// Only the most recently started lookup is held in the field, so only that one is
			// cancelled.
			asyncGetTrackingAdress.cancel(true);
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {

		}

		if (mLocClient != null)
			mLocClient.stop();
		if (timerService != null)
			stopService(timerService);// 关闭服务
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("TrackingonResume", "TrackingActivityonResume");
		// The service is started on every resume and stopped in onPause, so updates run only while
		// the activity is in front.
		startTimeService();
		// 实例化广播接收者（显示我的位置时也要注册，切回车辆时才能收到位置）
		trackingRecever = new TrackingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltera.NewestGps2015_Baidu_czze.service.action.Tracking");
		// A new receiver is registered on each resume to pair with the unregister call in onPause.
		registerReceiver(trackingRecever, filter);
		// Restarts phone fixes only if the user left while viewing their own position; isDaoHang
		// is false then, so no route search starts.
		if (ismylocation) {
			// 注册监听函数
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}

		System.out.println("TrackingActivity --->onResume");
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passes the map's own state through the activity's save and restore.
		mapView.onSaveInstanceState(outState);
		Log.i("Trackinglift", "TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "TrackingActivityonRestoreInstanceState");
	}

	/**
	 * 异步加载地址信息
	 * */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			try {

				// Runs on a worker thread using the trackingMod current at that moment; the result
				// is left in addressStr rather than returned.
				getAddress.getAddressData(TrackingActivity.this, trackingMod.Olat, trackingMod.Olng, LanguageStr);
				addressStr = getAddress.returnAddress();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the lookup, so setting the view here is allowed; if the
			// lookup failed, the previous addressStr is shown.
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}

	/**
	 * 定位监听，收到新位置时发起导航或更新我的位置
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("location", "location" + location);
			// A null fix is ignored; accuracy is used as the radius of the precision circle.
			if (location != null) { // 根据BDLocation 对象获得经纬度以及定位精度
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();

				// 是导航才创建Potint和搜索
				if (isDaoHang) {

					inDaoHang = true;
					isDaoHang = false;
					// 设置导航的点
					startPotint = new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6));
					endPoint = new GeoPoint((int) (Double.parseDouble(trackingMod.latitude) * 1E6), (int) (Double.parseDouble(trackingMod.longitude) * 1E6));

					// A new searcher is made and bound to the shared map manager for each search;
					// results come back to mkSearchListener.
					mkSearch = new MKSearch();
					// 初始化线路搜索器
					mkSearch.init(appData.mBMapMan, mkSearchListener);

					MKPlanNode startNode = new MKPlanNode();
					startNode.pt = startPotint;
					MKPlanNode endNode = new MKPlanNode();
					endNode.pt = endPoint;

					mkSearch.drivingSearch("开始", startNode, "结束", endNode);
				} else {

					// Ordinary fixes redraw the phone overlay; the map pans only in phone mode, so
					// car mode keeps its view.
					mLocationOverlay.setData(locData);
					mapView.refresh();
					// 是我的位置才移动
					if (ismylocation) {
						mapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
					}
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peltera.NewestGps2015_Baidu_czze.service.action.Tracking")) {

				// 0 is success, 100 is treated as a timeout, and any other value, including the
				// 2002 default, as a failure.
				state = intent.getIntExtra("state", 2002);
				if (state == 0) {
					bundle = intent.getExtras();
					// 取出定位对象，加载地址并刷新地图
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
					// An AsyncTask runs only once, so a new one is made for each update.
					asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					// Saves the latest coordinates so other screens can read them from the shared
					// preferences.
					globalvariablesp.edit().putString("Latitude", trackingMod.latitude).putString("Longitude", trackingMod.longitude).commit();
					Message msg = UIChangedHandler.obtainMessage();

					// 向UIChangedHandler传递消息
					UIChangedHandler.sendMessage(msg);
				} else if (state == 100) {
					if (isfirst) {
						isfirst = false;
						Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
					}
				} else {

					if (isfirst) {
						isfirst = false;
						Toast.makeText(context, "获取定位信息失败...", Toast.LENGTH_SHORT).show();
					}

				}
				// Runs for every broadcast with this action, so the loading dialog closes on the
				// first reply, whether it succeeded or not.
				mProgressDialog.dismiss();
			}
		}

	}

	/**
	 * 更新图标
	 * */
	class UIChangedHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			try {

				// The marker icon is chosen from the device's icon and status codes; an unknown
				// resource throws and the update is dropped by the catch below.
				IconId = caseData.returnTrackingIconInt(TrackingActivity.this, "icon", "status", trackingMod.icon, trackingMod.status);

				// 更新图标
				Drawable drawable = getResources().getDrawable(IconId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				// The bitmap and the bounded drawable come from the same resource; the overlay
				// item gets both.
				Bitmap bitmap = BitmapFactory.decodeResource(TrackingActivity.this.getResources(), IconId);
				if (state == 0) {
					// Coordinates arrive as degree strings; e.g. "113.930478" becomes 113930478
					// microdegrees.
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1E6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1E6);

					if (geoPoint == null) {
						customItemizedOverlay.removeAll();
						geoPoint = new GeoPoint(latitude, longitude);
						if (mPopupW != null)
							mPopupW.setVisibility(View.GONE); // 隐藏气球

						// Relies on mPopupW having been added with MapView.LayoutParams in
						// onCreate.
						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
						geoLp.x = 0; // 水平偏移：正数往右移动，负数向左移动
						geoLp.y = 0;
						geoLp.point = geoPoint; // 改变气球位置
						// Offsets the balloon 45 pixels up from the point so it sits above the
						// marker icon.
						geoLp.y -= 45; // 垂直偏移，使气球显示在图标上方
						setView();
						mapView.updateViewLayout(mPopupW, geoLp);
						mPopupW.setVisibility(View.VISIBLE);

						// In phone mode the marker and balloon still move, but the map is not
						// panned away from the user.
						if (!ismylocation) {

							mapController.animateTo(geoPoint); // 动画移动到定位信息
						}
						MyOverlayItem overlayItem = new MyOverlayItem(geoPoint, "", "", bitmap);
						overlayItem.setMarker(drawable);
						customItemizedOverlay.addItem(overlayItem);
						// 将点加入集合
						geoPointList.add(geoPoint);
						mapView.refresh(); // 刷新地图

						// Cleared so the next message rebuilds the point and passes the null check
						// again.
						geoPoint = null;
					}

					// Needs at least two stored points; e.g. with 5 points the line joins entries
					// 4 and 3.
					size = geoPointList.size();
					if (size >= 2) {
						graphicsOverlay.setData(drawLine(geoPointList.get(size - 1), geoPointList.get(size - 2)));
						mapView.refresh();
					}
				} else {
					// CaseData turns a non-zero state into a message, and the tracking service is
					// stopped.
					toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
