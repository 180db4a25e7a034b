/*
 * Shows a driving route on a Baidu map from the phone's own position to a tracked device's last
 * known position. onCreate sets up the shared map manager, the title bar, the zoom buttons and a
 * location client, then submits a background task that fetches the device location through
 * GetLocationDAL. That task posts an empty message to a main-thread Handler, which on state 0
 * stores the TrackingModel and only then starts the location client. Each location fix builds
 * start and end points and asks MKSearch for a driving route, which the search listener draws as
 * an overlay. onDestroy shuts the executor down, and the handler checks this so a closed screen
 * never starts locating.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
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
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 导航设置并显示
 * 
 */
public class NavigationActivity extends Activity {
	private AppData appData;
	private Context context;
	
	private MapView mapView;// 百度地图显示类
	private LocationClient mLocClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();// 通过百度地图去获取自己地方的经纬坐标

	private MapController mapController;// 百度地图对于地图的操作
	/**
	 * Zoom level counter changed only by the two zoom buttons; it starts at 14 to match the
	 * setZoom call in onCreate.
	 */
	private int zoomlevel = 14;
	
	private GeoPoint startPotint;//获取地理起始位置
	private GeoPoint endPoint;//获取终点位置

	private ExecutorService executorService;
	private GetLocationDAL getLoc;
	private Handler getLocHandler;
	/**
	 * Status read from GetLocationDAL in the handler; only 0 lets the route flow continue.
	 */
	private int state;
	private MKSearch mkSearch = null;// 百度的导航功能
	private SharedPreferences globalvariablesp;
	private TrackingModel trackingMod;// 从后台获取当前设备的位置

	private double peopleLatitude;
	private double peopleLongitude;
	private MKSearchListener mkSearchListener;
	// 标题栏控件
	private TextView tittleText;
	private ImageView titleLeftBtn;
	
	// 放大,缩小
	private ImageView fangda;
	private ImageView suoxiao;
	private String LanguageStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 为了不重复启动百度地图
		appData = (AppData) getApplication();
		// The map manager lives in the Application object, so it is created and initialised once
		// and reused when this screen is opened again.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(NavigationActivity.this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		setContentView(R.layout.navigation);
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_navigation);
		tittleText.setVisibility(View.VISIBLE);

		titleLeftBtn = (ImageView) findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);
		// 返回
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}

		});

		mapView = (MapView) findViewById(R.id.navigation_MapView_baidu);
		mapView.setClickable(true); // 设置在百度地图可以点击
		mapView.setEnabled(true); // 设置百度地图可以使用
		mapController = mapView.getController();
		
		mapController.setZoom(14.0f);
		trackingMod = new TrackingModel();
		// 定位当前地址
		mLocClient = new LocationClient(getApplicationContext());
		// Coordinates are requested as bd09ll, the type the Baidu map and its GeoPoints use, with
		// network positioning preferred over GPS.
		LocationClientOption locaOption = new LocationClientOption();
		locaOption.setOpenGps(true);
		locaOption.setCoorType("bd09ll");
		locaOption.setPriority(LocationClientOption.NetWorkFirst);
		mLocClient.setLocOption(locaOption);
		mLocClient.registerLocationListener(myListener);
		getLocHandler = new getLocHandler();
		executorService = Executors.newCachedThreadPool();
		getLoc = new GetLocationDAL();
		// The location client is registered but not started here; it starts only after this task's
		// result reaches the handler, because every fix needs the device position as its end
		// point.
		executorService.submit(new GetLocThread());
		
		//放大缩小
		fangda = (ImageView) findViewById(R.id.navigation_fangda);
		fangda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomlevel++;
				// Tapping at counter 18 applies 19 and shows the toast, then resets the counter to
				// 18, so 19 is the highest level ever set and repeated taps keep setting 19.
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
		suoxiao = (ImageView) findViewById(R.id.navigation_suoxiao);
		suoxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomlevel--;
				// Mirror of zoom in: tapping at counter 4 applies 3, then resets the counter to 4,
				// so 3 is the lowest level ever set.
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别",
							Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		// 百度地图方向，返回的信息
		mkSearchListener = new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
				// 找到正确路线
				if (arg1 == 0 && arg0 != null) {
					RouteOverlay routeOverlay = new RouteOverlay(
							NavigationActivity.this, mapView);
					routeOverlay.setData(arg0.getPlan(0).getRoute(0));
					// Clearing first makes a new search result replace the previous route instead
					// of stacking overlays.
					mapView.getOverlays().clear();
					mapView.getOverlays().add(routeOverlay);
					mapView.refresh();// 刷新地图
					// 将导航的线路显示
					mapController.animateTo(arg0.getStart().pt);
					Log.v("onGetWalkingRouteResult", "onGetWalkingRouteResult");
				} else {
					Log.v("没找到路线", "没找到路线");
					Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

		};
	}

	@Override
	protected void onDestroy() {
		// 按返回键或被系统销毁时也注销监听并停止定位
		executorService.shutdownNow();
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

	class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				Log.v("GetLocThread", "进入GetLocThread");
				// LoginType 0 fetches by firstDeviceID and 1 by DeviceID; any other value,
				// including the default -1, skips the fetch but still posts the message, so the
				// handler reads whatever state GetLocationDAL holds.
				if (globalvariablesp.getInt("LoginType", -1) == 0) {
					getLoc.getDeviceLocData(NavigationActivity.this,
							globalvariablesp.getInt("firstDeviceID", -1),
							globalvariablesp.getString("TimeZone", "时区获取失败"),"Baidu");
				} else if (globalvariablesp.getInt("LoginType", -1) == 1) {
					getLoc.getDeviceLocData(NavigationActivity.this,
							globalvariablesp.getInt("DeviceID", -1),
							globalvariablesp.getString("TimeZone", "时区获取失败"),"Baidu");
				}
				// The message goes to a Handler built on the main thread in onCreate, so
				// trackingMod and the location client are touched there rather than on this pool
				// thread.
				getLocHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the fetch task's completion message and decides whether to begin locating the
	 * phone.
	 */
	class getLocHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// 得到返回的状态
				state = getLoc.returnState();
				// For any non-zero state the location client is never started, so no route search
				// happens.
				if (state == 0) {
					trackingMod = getLoc.returnTrackingModel();
					Log.v("trackingMod", "给trackingMod赋值了");
					// 有了车的位置再定位自己（定位结果要用它导航），界面已关闭则不定位
					if (!executorService.isShutdown()) {
						mLocClient.start();
					}
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Turns each phone location fix into a driving route search toward the device.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.v("location","location" + location);
			if (location != null) {
				peopleLatitude = location.getLatitude();
				peopleLongitude = location.getLongitude();

				Log.v("获取到了人的坐标", "经度：" + peopleLatitude + "纬度："
						+ peopleLongitude);

				// GeoPoint takes integer microdegrees: a latitude of 22.543099 becomes 22543099,
				// with the cast truncating toward zero.
				startPotint = new GeoPoint((int) (peopleLatitude * 1e6),
						(int) (peopleLongitude * 1e6));
				
				// The device coordinates are strings in TrackingModel; a non-numeric value makes
				// parseDouble throw NumberFormatException inside this callback.
				endPoint = new GeoPoint(
						(int) (Double.parseDouble(trackingMod.latitude) * 1e6),
						(int) (Double.parseDouble(trackingMod.longitude) * 1e6));

				Log.v("人的定位坐标",
						"经度:" + (int) (peopleLatitude * 1E6) + ",纬度:"
								+ (int) (peopleLongitude * 1E6));
				Log.v("车的位置坐标",
						"经度:"
								+ (int) (Double.parseDouble(trackingMod.latitude) * 1e6)
								+ ",纬度:"
								+ (int) (Double
										.parseDouble(trackingMod.longitude) * 1e6));

				// 百度地图导航
				mkSearch = new MKSearch();
				mkSearch.init(appData.mBMapMan, mkSearchListener);
				// 构造起点和终点
				MKPlanNode PlanNode01 = new MKPlanNode();
				
				PlanNode01.pt = startPotint;
				
				MKPlanNode PlanNode02 = new MKPlanNode();
				PlanNode02.pt = endPoint;
				
				// 实现驾车路线导航
				mkSearch.drivingSearch("开始", PlanNode01, "结束", PlanNode02);
			}
		}

		/**
		 * POI location callbacks are received but ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
