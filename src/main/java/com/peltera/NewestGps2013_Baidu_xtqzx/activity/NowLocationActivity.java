/*
 * Shows one tracked device's latest position on a Baidu map and keeps it refreshed while the
 * screen is in front. onCreate builds the map, the marker overlay, a hidden info bubble and a
 * spinner, then fetches device details in the background to decide whether the ACC line is shown.
 * onResume starts NowLocationService and registers NowLocationReceiver. Each broadcast stores
 * state, TrackingModel and address in shared fields, closes the spinner and posts to
 * UIChangedHandler, which on the main thread places the marker, moves the bubble, centres the map
 * and saves the record to SQLite through AsyncSQL. onPause unregisters the receiver and stops the
 * service, so updates arrive only between onResume and onPause.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.TrackingSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.MyOverlayItem;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.List;

public class NowLocationActivity extends Activity
{
	/**
	 * Application object that holds the shared map manager and the device and login data read
	 * below.
	 */
	private AppData appData;
	private TextView nowLocationAddressTxt;
	private ImageView trackingBackBtn;
	private ImageView carDetailesBtn;
	private ImageView trackingMenuBtn;
	/**
	 * Bubble view inflated once in onCreate and added as a child of mapView; carDetailesBtn and
	 * the pop* text views are looked up inside it, and it is repositioned on each fix.
	 */
	private View mPopupW;
	private MapView mapView;// 地图
	private MapController mapController;
	/**
	 * Marker overlay; the handler calls removeAll before each addItem, so it holds at most the
	 * latest fix.
	 */
	private CustomItemizedOverlay overlay;
	/**
	 * Per-fix point that the handler sets and then resets to null, so its null check passes on
	 * every message.
	 */
	private GeoPoint geoPoint;// 地理位置坐标
	private ProgressDialog mProgressDialog;// 进度条
	private TextView popDeviceName;
	private TextView popLocationTime;
	private TextView popSpeed;
	private TextView popAcc;
	/**
	 * Service intent; it stays null until the first onResume, which is why every stopService call
	 * is guarded.
	 */
	private Intent timerService;// 定时器服务
	/**
	 * Status from the last broadcast: 0 takes the drawing path, and any other value takes the
	 * toast-and-stop path.
	 */
	private int state; // 返回状态
	/**
	 * Coordinates in microdegrees (degrees × 1e6), the integer form GeoPoint takes; for example
	 * "22.5" becomes 22500000.
	 */
	private int latitude;
	private int longitude;
	/**
	 * Latest fix, replaced by each broadcast and read by setView, AsyncSQL and the handler.
	 */
	private TrackingModel trackingMod;
	private TrackingSQLiteDAL trackingSQLiteDAL;
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	/**
	 * SQLite key made by joining the device ID and login type as text; for example, ID 1024 and
	 * login type 1 give "10241".
	 */
	private String userStr;
	private Bundle bundle;
	private List<GeoPoint> geoPointList;// 存放所有getGeoPoint数组列表.
	private CaseData caseData;
	private Resources res;
	private String timeZoneStr;
	private int deviceIdInt;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread.
	 */
	private Handler UIChangedHandler;
	private int IconId;
	private String addressStr;
	private String toastStr;
	private TextView nowLocationTittleTxt;
	private NowLocationReceiver nowLocationReceiver;
	private TextView nowLocationTrackingTxt;
	private TextView nowLocationShowDeviceHistoryTxt;
	private TextView nowLocationShowWarmingTxt;
	private TextView nowLocationShowDeviceDetailTxt;
	private PopupWindow popupWindow;
	private MKOfflineMap mOffline = null;
	// 定位相关
	MyLocationOverlay mLocationOverlay = null;
	LocationListener mLocationListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 没有标题

		appData = (AppData) this.getApplication();
		// The manager lives on the application, so it is created and initialised only once, before
		// the layout holding the MapView is inflated.
		if (appData.mBMapMan == null)
		{
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.nowlocationlayout);
		caseData = new CaseData();
		geoPointList = new ArrayList<GeoPoint>(); // 实例化数据列表.
		trackingMod = new TrackingModel();
		trackingSQLiteDAL = new TrackingSQLiteDAL();
		deviceDetailDAL = new DeviceDetailDAL();
		deviceDetailModel = new DeviceDetailModel();
		deviceIdInt = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		// Must be inflated before getView, which looks up the bubble's text views and
		// carDetailesBtn inside mPopupW.
		mPopupW = LayoutInflater.from(this).inflate(
				R.layout.popwindowlayout_tracking, null);
		userStr = appData.getDeviceID() + "" + appData.getLoginType();
		res = this.getResources();
		// Must run before the click listeners below, which use the buttons it binds.
		getView();
		mapView = (MapView) findViewById(R.id.nowLocationMapview_baidu);
		// 添加自定义图标
		overlay = new CustomItemizedOverlay(getResources().getDrawable(
				R.drawable.car_27), mapView);// new 自定义图标
		// car_27 is only the overlay's default marker; each added item later gets its own marker.
		mapView.getOverlays().add(overlay);
		UIChangedHandler = new UIChangedHandler(); // 初始化UI更新委托
		// 设置内置控制插件
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true); // 设置地图是否响应点击
		mapView.setEnabled(true);
		mapController = this.mapView.getController();
		// 设置地图缩放级别
		this.mapController.setZoom(15);
		// 向地图添加气泡视图
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		// The bubble is added with a null point and stays hidden until the first fix supplies a
		// position.
		mPopupW.setVisibility(View.GONE); // 隐藏视图
		// 进度条
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage((String) res.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形转轮进度条
		mProgressDialog.setCancelable(true);// true 用户可以按返回键退出进度条的显示 false 不能退出
		// Stays up until the first broadcast arrives; because it is cancelable, back can close it
		// earlier.
		mProgressDialog.show(); // 显示进度条
		// 设置按钮监听事件
		trackingBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		carDetailesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(NowLocationActivity.this,
						DeviceDetailActivity.class);
				startActivity(intent);
			}
		});
		trackingMenuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popoFilterMenu();
			}
		});
		// Fetches the device type off the main thread; its only effect here is whether popAcc is
		// hidden.
		AsyncGetDeviceType gdt = new AsyncGetDeviceType();
		gdt.execute(0);
	}

	/**
	 * Binds the title bar and bubble views, and sets the device name in the bubble only once.
	 */
	private void getView()
	{
		nowLocationAddressTxt = (TextView) findViewById(R.id.nowLocationAddress);
		nowLocationTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		nowLocationTittleTxt.setText(R.string.app_nowlocation);
		nowLocationTittleTxt.setVisibility(View.VISIBLE);
		popDeviceName = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(appData.getDeviceName());
		popLocationTime = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_time);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		carDetailesBtn = (ImageView) mPopupW
				.findViewById(R.id.maploc_popcarstatus_btn);
		trackingMenuBtn = (ImageView) findViewById(R.id.main_title_button_right);
		trackingMenuBtn.setImageResource(R.drawable.menu_btn);
		trackingMenuBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the address, time and speed from the current trackingMod; for example, speed 60 shows
	 * the speed label, then "60", then the unit string. It then saves the same trackingMod through
	 * AsyncSQL.
	 */
	private void setView()
	{
		nowLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)
				+ trackingMod.speed + res.getString(R.string.app_unit));
		AsyncSQL asql = new AsyncSQL();
		asql.execute(0);
	}

	/**
	 * Builds a new popup on every menu tap and overwrites popupWindow; each item's listener starts
	 * its activity and dismisses whichever popup the field holds at that moment.
	 */
	private void popoFilterMenu()
	{
		// 创建PopupWindow实例
		LayoutInflater inflaterr = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflaterr.inflate(R.layout.nowlocation_menu_layout, null,
				true);
		nowLocationTrackingTxt = (TextView) view
				.findViewById(R.id.nowlocation_popup_tracking);
		nowLocationTrackingTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(NowLocationActivity.this,
						TrackingActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		nowLocationShowDeviceHistoryTxt = (TextView) view
				.findViewById(R.id.nowlocation_popup_devicehistory);
		nowLocationShowDeviceHistoryTxt
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(NowLocationActivity.this,
								DeviceHistoryTimePickerActivity.class);
						startActivity(intent);
						popupWindow.dismiss();
					}
				});
		nowLocationShowWarmingTxt = (TextView) view
				.findViewById(R.id.nowlocation_popup_warming);
		nowLocationShowWarmingTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(NowLocationActivity.this,
						WarmActivity.class);
				// WarmActivity receives the extra "Type" with value 1.
				intent.putExtra("Type", 1);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		nowLocationShowDeviceDetailTxt = (TextView) view
				.findViewById(R.id.nowlocation_popup_devicedetail);
		nowLocationShowDeviceDetailTxt
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(NowLocationActivity.this,
								DeviceDetailActivity.class);
						startActivity(intent);
						popupWindow.dismiss();
					}
				});
		// The last argument makes the popup focusable, so it takes touches and key events while
		// shown.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_style_alert_dialog_background));
		// Anchored to the bottom-right of the base layout with zero offsets.
		popupWindow.showAtLocation(
				(View) this.findViewById(R.id.nowLocationBasicLayout),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0); // 设置layout在PopupWindow中显示的位置
		popupWindow.update();
	}

	// 启动定时器Service
	private void startTimeService()
	{
		Log.i("MainActivity.startTimeService", "In");
		// A fresh intent is built on every onResume, so the service is started again after each
		// pause.
		timerService = new Intent(this,
				com.peltera.NewestGps2013_Baidu_xtqzx.service.NowLocationService.class);
		startService(timerService);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event (repeat count 0) stops the service and finishes; other keys
		// fall through to the return.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (timerService != null) // 关闭定时器服务
			{
				stopService(timerService);
			}
			finish();
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		// Starting the service and registering the receiver here pairs with onPause, which undoes
		// both.
		startTimeService(); // 开启服务
		nowLocationReceiver = new NowLocationReceiver();
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.peltera.NewestGps2015_Baidu_czze.service.action.NowLocation");
		// Only intents with exactly this action reach the receiver.
		this.registerReceiver(nowLocationReceiver, intentFilter);
		mapView.onResume();
		System.out.println("TrackingActivity --->onResume");
		super.onResume();
	}

	/**
	 * 关闭服务和注销监听器
	 */
	@Override
	protected void onPause()
	{
		try
		{
			// Throws if the receiver is not registered; the exception is swallowed so onPause
			// continues.
			unregisterReceiver(nowLocationReceiver);
		}
		catch (Exception e)
		{
		}
		if (timerService != null) // 关闭定时器服务
		{
			stopService(timerService);
		}
		mapView.onPause();
		System.out.println("TrackingActivity --->onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		Log.i("TrackingActivity.onDestroy", "In");
		if (timerService != null) // 关闭定时器服务
		{
			stopService(timerService);
		}
		// Releases the map; mapView must not be used after this.
		mapView.destroy();
		super.onDestroy();
	}

	// 更新绑定设备类型网络请求
	class AsyncGetDeviceType extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			try
			{
				// Errors are only printed; onPostExecute still runs and reads whatever the DAL
				// holds.
				deviceDetailDAL.getDeviceDetailData(NowLocationActivity.this,
						deviceIdInt, timeZoneStr);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
			// The ACC line is hidden only when the state is 0 and the trimmed type is one of the
			// listed models; otherwise it stays visible. The type is checked only when the state
			// is 0.
			if (deviceDetailDAL.returnState() == 0 && (deviceDetailModel.type.trim().equals("GT09")
					|| deviceDetailModel.type.trim().equals("GK306")
					|| deviceDetailModel.type.trim().equals("GK3537")
					|| deviceDetailModel.type.trim().equals("GK309")
					|| deviceDetailModel.type.trim().equals("GPS007")
					|| deviceDetailModel.type.trim().equals("GT300")
					|| deviceDetailModel.type.trim().equals("GR100")
					|| deviceDetailModel.type.trim().equals("GT02")
					|| deviceDetailModel.type.trim().equals("GT02A")
					|| deviceDetailModel.type.trim().equals("GT02B")
					|| deviceDetailModel.type.trim().equals("TR02")
					|| deviceDetailModel.type.trim().equals("TR02B")
					|| deviceDetailModel.type.trim().equals("GT03A")
					|| deviceDetailModel.type.trim().equals("GT03B")
					|| deviceDetailModel.type.trim().equals("GT03D")
					|| deviceDetailModel.type.trim().equals("TR03A")
					|| deviceDetailModel.type.trim().equals("TR03B")))
			{
				popAcc.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Upserts trackingMod keyed by userStr and device ID: a count of 0 adds a row, and any other
	 * count updates it. It runs once per drawn fix, and errors are only printed.
	 */
	class AsyncSQL extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			try
			{
				if (0 == trackingSQLiteDAL.selTrackingByIDRInt(
						NowLocationActivity.this, userStr,
						appData.getDeviceID()))// 主键不存在，则添加数据
				{
					trackingSQLiteDAL.addTracking(
							NowLocationActivity.this, trackingMod,
							appData.getDeviceID(), userStr);
				}
				else
				// 主键存在，则修改数据
				{
					trackingSQLiteDAL.updateTrackingByID(
							NowLocationActivity.this, trackingMod, userStr,
							appData.getDeviceID());
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
	}

	class UIChangedHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// The icon is chosen from trackingMod.icon; the same resource id feeds both the
				// drawable marker and the bitmap.
				IconId = caseData.returnTrackingIconInt(NowLocationActivity.this, "icon", "status",
						trackingMod.icon, 1); // 获得图标
				Drawable mMarker = getResources().getDrawable(
						IconId);
				// Bounds set to the full intrinsic size, measured from the top-left, so the marker
				// draws at its natural size.
				mMarker.setBounds(0, 0, mMarker.getIntrinsicWidth(),
						mMarker.getIntrinsicHeight());
				// 将点绘制到bitmap上,用以下面的的maker显示
				Bitmap point1 = BitmapFactory.decodeResource(
						getResources(),
						IconId);
				if (state == 0)
				{
					// Parses degree strings and scales them to microdegrees, truncating toward
					// zero; for example, "113.9245678" × 1e6 gives 113924567. A parse error is
					// caught below and nothing is drawn.
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1e6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1e6);
					if (geoPoint == null)
					{
						// Clears the previous marker, so only the newest position is shown.
						overlay.removeAll();
						geoPoint = new GeoPoint(latitude, longitude);
						if (mPopupW != null)
						{
							mPopupW.setVisibility(View.GONE); // 隐藏视图
						}
						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
								.getLayoutParams();// 气泡图使用
						// Resetting x and y to 0 before applying the -3/-37 pixel offsets keeps
						// them from accumulating across fixes; the offsets lift the bubble above
						// the marker.
						geoLp.x = 0;
						geoLp.y = 0;
						geoLp.point = geoPoint;
						geoLp.y = geoLp.y - 37;
						geoLp.x = geoLp.x - 3;
						// Updates the bubble texts and starts the SQLite save before the bubble is
						// shown.
						setView();
						mapView.updateViewLayout(mPopupW, geoLp);
						mPopupW.setVisibility(View.VISIBLE); // 显示视图
						// 定位到经纬度位置点上
						mapController.animateTo(geoPoint);
						MyOverlayItem tempItem = new MyOverlayItem(geoPoint,
								"", "", point1);
						tempItem.setMarker(mMarker);
						overlay.addItem(tempItem);
						mapView.refresh();
						geoPointList.add(geoPoint);
						geoPoint = null;
					}
				}
				else
				{
					// For a non-zero state, shows the CaseData text for that state and stops the
					// service, so no further updates arrive until the next onResume restarts it.
					toastStr = caseData.returnStr(NowLocationActivity.this, "state",
							state);
					Toast.makeText(NowLocationActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
				}
			}
			catch (Exception ex)
			{
				// Any failure is only printed, and the map keeps the previous marker.
				ex.printStackTrace();
			}
		}
	}

	public class NowLocationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent
					.getAction()
					.equals("com.peltera.NewestGps2015_Baidu_czze.service.action.NowLocation"))
			{
				// A missing "state" extra gives 2002, which is non-zero and so leads to the toast
				// branch.
				state = intent.getIntExtra("state", 2002);
				bundle = intent.getExtras();
				// These fields are written on the main thread, where a receiver registered without
				// a handler runs, so the handler reads them without racing.
				trackingMod = (TrackingModel) bundle
						.getSerializable("TrackingMod");
				Log.e("trackingMod", "" + trackingMod);
				addressStr = bundle.getString("Address");
				// Dismissed on every broadcast, not only the first.
				mProgressDialog.dismiss(); // 关闭等待提示.
				// 每次获取数据都进行更新UI
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}
}
