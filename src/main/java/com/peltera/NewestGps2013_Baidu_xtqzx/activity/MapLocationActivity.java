/*
 * Shows devices with a stored position as markers on a Baidu map, with a popup for the selected
 * one, and keeps that view current. onCreate reads the login type and ID from the "globalvariable"
 * preferences and draws the markers from the SQLite cache under the key userStr. While the
 * activity is resumed, a timer posts message 100 to the handler every 7.5 seconds. The handler
 * starts a background task that fetches device and group data, rewrites the cache, and redraws in
 * onPostExecute. geoPointList and inLocationList are filled in step, and mCount indexes both; the
 * arrow buttons and marker taps change mCount, and the detail buttons copy the selected device
 * into preferences before opening another screen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapLocationActivity extends Activity
{
	LocationListener mLocationListener = null;
	private MapView mapView = null;
	private MapController mapController = null;
	private ImageView forwardBtn, backwardBtn, detailBtn, carDetailesBtn,
			maptypechangeImageView, fangda, suoxiao;
	private CaseData caseData;
	private AppData appData;
	private DeviceDAL deviceDAL;
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private SharedPreferences globalvariablesp;
	private GeoPoint geoPoint;
	private List<GeoPoint> geoPointList;
	private Context context;
	/**
	 * mCount is the index of the selected device, used for both geoPointList and inLocationList.
	 * latitude and longitude hold the last converted coordinate in microdegrees.
	 */
	private int longitude, latitude, typeIdInt, userIdInt, mCount = 0, IconId;
	private ArrayList<DeviceStatusModel> locationList;
	private ArrayList<DeviceStatusModel> inLocationList;
	/**
	 * isAll is passed as is to DeviceDAL.getDeviceData. setSatellite tracks the current map mode,
	 * and changeMaptype only selects the layer icon.
	 */
	private boolean isAll = true, setSatellite = false, changeMaptype = false;
	private TextView nameTxt, accTxt, statusTxt, maptypeText,
			satellitemaptypeText;
	private View mPopupW;
	private MyOverlay itemOverlay;
	private List<Overlay> overlays;
	private String userStr;
	private CustomItemizedOverlay overlay;
	private Resources res;
	private ProgressDialog mProgressDialogDownload;
	private GroupDAL groupDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	private TextView carsMonitor_tittleTxt;
	private ImageView refreshBtn;

	private Timer timer;
	private TimerTask task;
	/**
	 * Starting zoom; the zoom buttons keep this counter within 4..18 between presses.
	 */
	private int zoomlevel = 15;
	private RelativeLayout maptypechangerelativeLayout;



	/**
	 * Created as a field, so it is bound to the main thread's looper, and timer messages are
	 * handled on the UI thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				break;
			// Sent by the periodic task scheduled in onResume.
			case 100:
				// 上次刷新还没结束时不打断它
				if (asyncGetDeviceListGetGroupByUserID.getStatus() == AsyncTask.Status.RUNNING)
				{
					break;
				}
				// An AsyncTask instance can execute only once, so a finished or pending one is
				// cancelled and replaced by a new instance before execute is called.
				asyncGetDeviceListGetGroupByUserID.cancel(true);
				asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
				asyncGetDeviceListGetGroupByUserID.execute(0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕常亮
		// The ID, type and ACC flag stored here are also read by the screens started from the
		// popup buttons.
		globalvariablesp = getSharedPreferences("globalvariable",
				MODE_PRIVATE);
		appData = (AppData) getApplication();
		// The map manager lives in the application object and is created only once, before
		// setContentView inflates the MapView that needs it.
		if (appData.mBMapMan == null)
		{
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}


		setContentView(R.layout.map);

		timer = new Timer();
		task = new TimerTask()
		{
			public void run()
			{
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		context = this;
		caseData = new CaseData();
		res = getResources();
		geoPointList = new ArrayList<GeoPoint>();
		inLocationList = new ArrayList<DeviceStatusModel>();

		groupSQLiteDAL = new GroupSQLiteDAL();
		groupDAL = new GroupDAL();

		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
		// The dialog is built on the parent activity, the one that embeds this activity.
		// Dismissing it, including by a back press since it is cancelable, cancels the running
		// refresh task.
		mProgressDialogDownload = new ProgressDialog(this.getParent());
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
				asyncGetDeviceListGetGroupByUserID.cancel(true);
			}

		});
		// 0 means login by user account and 1 means login by single device; this choice decides
		// which ID is used and which preferences the detail buttons write.
		typeIdInt = globalvariablesp.getInt("LoginType", 0);

		// 地图初始化
		mapView = (MapView) findViewById(R.id.mapview_baidu);
		mapController = mapView.getController();
		overlays = mapView.getOverlays();
		overlay = new CustomItemizedOverlay(getResources().getDrawable(
				R.drawable.car_27), mapView);
		mapController.enableClick(false);
		mapController.setZoom(zoomlevel);
		// The popup is added to the map once and hidden. showPopW only moves it and fills it.
		mPopupW = LayoutInflater.from(context).inflate(
				R.layout.popwindowlayout_maplocation, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		// Must follow the popup inflation, because the popup's text views and buttons are looked
		// up inside mPopupW. The listeners set further down on detailBtn and carDetailesBtn depend
		// on this call.
		getView(); // 获得各控件
		mapView.setSatellite(false);

		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 18 a press gives 19: the map is zoomed to 19, the counter goes back to 18,
				// and a toast says the maximum is reached. Each later press repeats this.
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This mirrors the zoom-in button. At 4 a press zooms the map to 3, resets the
				// counter to 4 and shows the minimum-level toast.
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}

			}
		});



		forwardBtn = (ImageView) findViewById(R.id.forwardBtn);

		forwardBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				try
				{

					// Steps to the previous device and wraps around. With 5 points and mCount 0,
					// the index becomes 4. With one point or none it stays 0. An empty list makes
					// get(0) throw, and the empty catch swallows that.
					if (mCount != 0)
					{
						mCount--;
					}
					else if (geoPointList.size() > 1)
					{
						mCount = geoPointList.size() - 1;
					}
					else
					{
						mCount = 0;
					}
					showPopW(geoPointList.get(mCount));
					setView(mCount);
				}
				catch (Exception e)
				{

				}


			}
		});
		backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
		backwardBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				try
				{
					// Steps to the next device and wraps around. With 5 points and mCount 4, the
					// index becomes 0.
					if (geoPointList.size() > 1)
					{
						if (mCount == geoPointList.size() - 1)
						{
							mCount = 0;
						}
						else
						{
							mCount++;
						}
					}
					else
					{
						mCount = 0;
					}
					showPopW(geoPointList.get(mCount));
					setView(mCount);
				}
				catch (Exception e)
				{

				}


			}
		});



		detailBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Copies the selected device into preferences for the tracking screen. A user
				// login stores ID, name and type. A device login stores only the type, because its
				// DeviceID is already the login ID read in onCreate.
				if (typeIdInt == 0)
				{
					globalvariablesp.edit()
							.putInt("DeviceID",
									inLocationList.get(mCount).id)
							.putString(
									"DeviceName",
									inLocationList.get(mCount).name)
							.putString(
									"DeviceType",
									inLocationList.get(mCount).type)
							.commit();
				}
				else if (typeIdInt == 1)
				{
					globalvariablesp
							.edit()
							.putString("DeviceType",
									inLocationList.get(mCount).type)
							.commit();
				}
				globalvariablesp
						.edit()
						.putInt("IsShowAcc",
								inLocationList.get(mCount).isShowAcc)
						.commit();
				Intent intent = new Intent();
				intent.setClass(MapLocationActivity.this,
						TrackingTabhostActivity.class);
				MapLocationActivity.this.startActivity(intent);

			}
		});
		carDetailesBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Only a user login overwrites DeviceID and DeviceName. For a device login those
				// values already describe the logged-in device.
				if (typeIdInt == 0)
				{
					globalvariablesp
							.edit()
							.putInt("DeviceID",
									inLocationList.get(mCount).id)
							.putString("DeviceName",
									inLocationList.get(mCount).name)
							.commit();
				}

				globalvariablesp
						.edit()
						.putInt("IsShowAcc",
								inLocationList.get(mCount).isShowAcc)
						.commit();
				Intent intent = new Intent();
				intent.setClass(MapLocationActivity.this,
						DeviceDetailActivity.class);
				MapLocationActivity.this.startActivity(intent);
			}
		});

		maptypechangeImageView = (ImageView) findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The icon is chosen from the value before the toggle, then the flag flips.
				// Satellite mode toggles separately on each click.
				if (changeMaptype == true) {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				}else{
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}

				changeMaptype = !changeMaptype;
				// 切换卫星图与标准地图
				if (!setSatellite)
				{
					setSatellite = true;
				}
				else
				{
					setSatellite = false;
				}

				mapView.setSatellite(setSatellite);

			}


		});

		refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setImageResource(R.drawable.title_refresh);
		// The refresh button is hidden, so refreshing normally happens only through the timer. If
		// it is shown, a click replaces the task the same way the handler does, and it also shows
		// the progress dialog.
		refreshBtn.setVisibility(View.GONE);
		refreshBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				mProgressDialogDownload.show();
				asyncGetDeviceListGetGroupByUserID.cancel(true);
				asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
				asyncGetDeviceListGetGroupByUserID.execute(0);
			}
		});

		// 获得已保存的设备列表
		try
		{
			deviceSQLiteDAL = new DeviceSQLiteDAL();

			if (typeIdInt == 0)
			{
				// The cache key joins the ID and the login type as strings. UserID 42 with type 0
				// gives "420". The background task also uses this key when it deletes and re-adds
				// rows.
				userIdInt = globalvariablesp.getInt("UserID", -1);
			}
			else
			{
				userIdInt = globalvariablesp.getInt("DeviceID", -1);
			}

			userStr = userIdInt + "" + typeIdInt;
			drawPoint(getLocationList(userStr));
			// Selects the first cached device. If no device passed the filter in drawPoint, get(0)
			// throws, and the catch below only logs it.
			showPopW(geoPointList.get(mCount));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private ArrayList<DeviceStatusModel> getLocationList(String U)
	{
		try
		{
			// If the query throws, the new empty list stays in place, so callers get an empty list
			// rather than a previous result.
			locationList = new ArrayList<DeviceStatusModel>();
			locationList = deviceSQLiteDAL.getDeviceLocation(context, U);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return locationList;
	}

	private void drawPoint(ArrayList<DeviceStatusModel> locationList)
	{
		// Rebuilds everything from scratch: the overlays, both parallel lists and a new item
		// overlay. Items are added in the same order as geoPointList, so the index that
		// MyOverlay.onTap receives equals the index into both lists.
		overlays.clear();
		geoPointList.clear();
		inLocationList.clear();
		itemOverlay = new MyOverlay(
				getResources().getDrawable(R.drawable.onlinegeneralcar2),
				mapView);
		int count = locationList.size();

		for (int i = 0; i < count; i++)
		{
			// Skips status 0 and 4, and coordinates stored as the strings "0.0" or "-1.0". The
			// comparison is textual, so "0" or "0.00" would not be skipped.
			if (locationList.get(i).status != 0
					&& locationList.get(i).status != 4
					&& !locationList.get(i).lat.equals("0.0")
					&& !locationList.get(i).lng.equals("0.0")
					&& !locationList.get(i).lat.equals("-1.0")
					&& !locationList.get(i).lng.equals("-1.0"))
			{

				// The icon resource depends on the device's icon field, its status and its course.
				IconId = caseData.returnManyCarIconInt(context, "icon", "status", locationList.get(i).icon, locationList.get(i).status, locationList.get(i).course);
				Drawable marker = getResources().getDrawable(IconId);
				// Enlarges the marker's drawn size by 20 pixels in each dimension compared with
				// its intrinsic size.
				marker.setBounds(0, 0, marker.getIntrinsicWidth() + 20,
						marker.getIntrinsicHeight() + 20);
				BitmapFactory.decodeResource(context.getResources(),
						IconId);
				// Converts degrees to integer microdegrees for GeoPoint, and the cast truncates.
				// "22.5432109" becomes 22543210.
				latitude = (int) (Double.parseDouble(locationList.get(i).lat) * 1E6);
				longitude = (int) (Double.parseDouble(locationList.get(i).lng) * 1E6);
				Log.i("status",
						String.valueOf(locationList.get(i).status));
				geoPoint = new GeoPoint(latitude, longitude);
				geoPointList.add(geoPoint);
				inLocationList.add(locationList.get(i));
				OverlayItem item = new OverlayItem(geoPoint, "覆盖物" + i, "");
				item.setMarker(marker);
				itemOverlay.addItem(item);

			}
		}

		overlays.add(itemOverlay);
		mapView.refresh();

	}

	private void showPopW(GeoPoint geoPoint)
	{
		if (mPopupW != null)
		{
			mPopupW.setVisibility(View.GONE);
		}
		// Anchors the popup at the point with a pixel offset of 5 to the right and 35 up. It is
		// hidden while its text is refreshed for mCount, then shown, and the map is centred on the
		// point.
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		geoLp.y = geoLp.y - 35;
		geoLp.x = geoLp.x + 5;
		setView(mCount);
		mapView.updateViewLayout(mPopupW, geoLp);
		mPopupW.setVisibility(View.VISIBLE);
		mapController.setCenter(geoPoint);
	}

	/**
	 * The parameter shadows the field. Callers pass the current selection, and the index must be
	 * valid for inLocationList.
	 */
	private void setView(int mCount)
	{

		nameTxt.setText(inLocationList.get(mCount).name);
		// The ACC line appears only when the device's isShowAcc flag is 1. Other values hide it.
		if (inLocationList.get(mCount).isShowAcc == 1)
		{
			accTxt.setVisibility(View.VISIBLE);
			accTxt.setText("ACC状态"
					+": "
					+ caseData.returnStr(context,
					"acc",
					inLocationList.get(mCount).acc));
		}
		else
		{
			accTxt.setVisibility(View.GONE);
		}
		String statusStr = caseData.returnStr(context,
				"status", inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);

	}

	private class MyOverlay extends ItemizedOverlay<OverlayItem>
	{
		public MyOverlay(Drawable mark, MapView mapView)
		{
			super(mark, mapView);
		}

		public boolean onTap(GeoPoint arg0, MapView arg1)
		{
			return super.onTap(arg0, arg1);
		}

		/**
		 * A tap on marker i selects that device, because overlay items, geoPointList and
		 * inLocationList share the same order from drawPoint.
		 */
		protected boolean onTap(int i)
		{
			Log.v("你点击了标记", "你点击了第" + i + "个标记");

			mCount = i;
			showPopW(geoPointList.get(mCount));
			return true;
		}

	}

	class AsyncGetDeviceListGetGroupByUserID extends
			AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Runs off the UI thread. Both DALs fetch first, then the cached rows for userStr are
		 * replaced. A returnState of 0 is treated as a usable result.
		 */
		protected Integer doInBackground(Integer... params)
		{
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(context, userIdInt, typeIdInt, isAll);
			groupDAL = new GroupDAL();
			groupDAL.getGroupData(context, userIdInt);
			int stateDevice = deviceDAL.returnState();
			int stateGroup = groupDAL.returnState();

			try
			{
				if (stateDevice == 0)
				{
					// Device rows are replaced only when the device fetch succeeded. Otherwise the
					// previous cache stays and is redrawn.
					deviceSQLiteDAL.delDeviceByUserStr(context, userStr);
					ArrayList<DeviceStatusModel> devicelist = deviceDAL.returnDeviceList();
					for (int i = 0; i < devicelist.size(); i++)
					{
						deviceSQLiteDAL.addDevices(context, devicelist.get(i), userStr);
					}
				}
				if (stateGroup == 0)
				{
					// The cached groups for userStr are cleared and a default group is ensured
					// whatever the outcome. The fetched groups are added only when the group fetch
					// succeeded.
					groupSQLiteDAL.delGroupByUserId(context, userStr);
					checkGroupDefaultAdd();
					ArrayList<UserGroupModel> grouplist = groupDAL.returnGroupList();
					for (int i = 0; i < grouplist.size(); i++)
					{
						groupSQLiteDAL.addGroup(context, grouplist.get(i), userStr);
					}
				}
				else
				{
					groupSQLiteDAL.delGroupByUserId(context, userStr);
					checkGroupDefaultAdd();
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

			// Result codes: 0 means both fetches succeeded, 1 means only groups failed, 2 means
			// only devices failed, and 3 means both failed.
			if (stateDevice == 0 && stateGroup == 0)
			{
				return 0;
			}
			else if (stateDevice == 0 && stateGroup != 0)
			{
				return 1;
			}
			else if (stateDevice != 0 && stateGroup == 0)
			{
				return 2;
			}
			else if (stateDevice != 0 && stateGroup != 0)
			{
				return 3;
			}
			else
			{
				return -1;
			}
		}

		protected void onPostExecute(Integer result)
		{
			if (mProgressDialogDownload.isShowing())
			{
				mProgressDialogDownload.dismiss();
			}
			// Always redraws from the cache, which now holds fresh data or the old data if the
			// device fetch failed.
			drawPoint(getLocationList(userStr));
			if (!geoPointList.isEmpty())
			{
				// 列表变短时回到第一个标记
				if (mCount >= geoPointList.size())
				{
					mCount = 0;
				}
				showPopW(geoPointList.get(mCount));
			}
			super.onPostExecute(result);
		}

	}

	private void getView()
	{

		// The title view comes from the activity layout, while the remaining views come from the
		// inflated popup.
		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);

		nameTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_name);
		accTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		statusTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		detailBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcardetail_btn);
	}

	private void checkGroupDefaultAdd()
	{
		try
		{
			// Adds the default group only when the count query returns 0, so repeated refreshes do
			// not duplicate it.
			if (groupSQLiteDAL.selDefaultGroupByUserIdRInt(context, userStr) == 0)
			{
				groupSQLiteDAL.addGroupDefault(context, userStr);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	protected void onDestroy()
	{

		// 销毁定时器
		try {
			// Stops the periodic refresh and any running task before the map is destroyed.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch (Exception e) {
		}
		mapView.destroy();
		super.onDestroy();
		Log.i("Trackinglift", "MapLocationActivityonDestroy");

	}

	protected void onPause()
	{
		// 销毁定时器
		try {
			// Stopping the timer here means no refresh messages arrive while the activity is in
			// the background. onResume creates a new timer.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch (Exception e) {
		}
		mapView.onPause();
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");

	}

	protected void onResume()
	{
		// 启动定时刷新
		timer.cancel();
		timer = new Timer();
		task = new TimerTask()
		{
			public void run()
			{
				Message message = new Message();
				message.what = 100;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 7500, 7500);
		mapView.onResume();
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The map view saves and restores its own state alongside the activity's state.
		mapView.onSaveInstanceState(outState);
		Log.i("Trackinglift", "MapLocationActivityonSaveInstanceState");

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "MapLocationActivityonRestoreInstanceState");
	}


}
