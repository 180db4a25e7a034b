/*
 * Shows a device's geofences as circles with markers on a Baidu map and lets the user add, edit
 * and delete them. onResume starts AsyncGetGeofenceList, which replaces defultgeofenceModelList,
 * and drawPoint redraws every marker, circle, the seek bar and the info bubble from that list,
 * currentPoint and Progress. A tap on empty map appends an unsaved fence as the list's last entry.
 * Its name and alarm type come from a popup, and confirming starts a send task. Every send or
 * delete task that gets a command ID hands it to AsyncGetResponse, which polls for the device
 * reply and then reloads the list. The flags isAdd, isAddlast and isExistNewGeoFecne track whether
 * such an unsaved last entry exists or may be placed.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.Symbol.Color;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeleteGeofenceNewDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SendGeofenceEditDAL2;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SendGeofenceNew3DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;

/**
 * Single activity holding all map, list and dialog state; its inner AsyncTasks and overlays read
 * and write these fields directly on the UI thread, except doInBackground, which reads the list
 * and indexes from a worker thread.
 */
public class GeoFecneMapSet extends Activity {

	/**
	 * fangda and suoxiao are the two zoom buttons whose handlers step zoomlevel up and down within
	 * 4..18.
	 */
	private ImageView backBtn, deviceListBtn, fangda;
	private ImageView suoxiao;

	private Button geoFenceAddBtn, geoFenceChangeBtn, geoFenceDelectBtn;
	private Context context;

	/**
	 * Shared spinner shown while any network task or the reply polling runs; cancelling it cancels
	 * all seven task fields at once.
	 */
	private ProgressDialog mProgressDialogSend;
	private Drawable marker;
	private MapView mapView;
	private com.baidu.mapapi.map.MapController mapController;


	/**
	 * Info bubble added to mapView once in onCreate and repositioned by showPopwindow onto the
	 * selected fence each time drawPoint finishes.
	 */
	private View mPopupW;
	private ImageView PopfenceInformation;
	private TextView PopfenceAlarmType;
	private TextView PopfenceAlarmUpType;
	
	private TextView PopfenceNo;
	private TextView PopfenceName;
	private TextView PopfenceRadius;

	/**
	 * Device position read from preferences at startup, in microdegrees; the map returns to it
	 * when the fetched fence list is empty.
	 */
	private GeoPoint CarLocationGeoPoint;
	
	private ArrayList<GeofenceModel> geofenceModelList;
	/**
	 * Replaced wholesale by each successful fetch; while an unsaved fence exists it is always the
	 * last element, which add, seek-bar and send code address as size() - 1.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList;// 基本的围栏列表
	private SeekBar radiusSeekBar;// 范围条
	/**
	 * Shows the selected radius in metres, i.e. seek-bar steps times radiusUnit, so step 3 reads
	 * "300M".
	 */
	private TextView radiusTxt;// 范围条上面滑块的显示文字
	private GetGeofenceListDAL getGeofenceListDAL;
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	private SendGeofenceNew3DAL sendGeofenceNew3DAL;
	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;
	private GetResponseDAL getResponseDAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	private SendGeofenceEditDAL2 sendGeofenceEditDAL2;

	/**
	 * AsyncTask instances run once only, so every execute below builds a fresh instance; the ones
	 * made in onCreate exist so the cancel listener never sees a null field.
	 */
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncSendGeoFenceNew3 asyncSendGeoFenceNew3;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	private AsyncSendGeofenceEdit2 asyncSendGeofenceEdit2;
	private AsyncGetResponse asyncGetResponse;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private PopupWindow popupWindow;

	/**
	 * Metres per seek-bar step; the literal 100 used in drawCircle, drawPoint, onTap and the send
	 * tasks matches this value, so the two must change together.
	 */
	private int radiusUnit = 100;//围栏半径显示单位
	/**
	 * Overwritten in onCreate to 1, 5 or 10 according to the stored device type; compared with the
	 * list size to hide the add button and stop new placements.
	 */
	private int geoFecneNumber = 10;//最大设置围栏个数
	
	/**
	 * Command ID returned by the last send or delete call; AsyncGetResponse polls the server with
	 * it for the device's reply.
	 */
	private String commandID;

	/**
	 * Device ID from preferences, -1 when none is stored; every server call passes it.
	 */
	private int deviceInt;

	private AppData appData;

	private SharedPreferences globalvariablesp;

	private TextView tittleCenterTxt;// 标题栏中间的文字
	
	/**
	 * Coordinates of the pending new fence, cleared to empty strings by every successful fetch;
	 * MyOverlay.onTap(int) compares list entries against them and writes them back into the last
	 * entry.
	 */
	private String TemporaryLat = ""; // 临时围栏纬度
	private String TemporaryLng = ""; // 临时围栏经度
	
	/**
	 * Holds one circle Graphic per fence; drawPoint clears and refills it on every redraw.
	 */
	private GraphicsOverlay CirclegraphicsOverlay = null;
	private MyOverlay itemOverlay;
	private PopupWindow GeoFecnepopupWindow;// 围栏设置框
	/**
	 * Alarm type chosen in the add or edit popup: "IN", "OUT" or "" for both directions; the
	 * confirm handler reads it.
	 */
	private String alarmType = "null";// 报警类型
	/**
	 * Fence alarm mode from the popup, "0" or "1", or "" when neither radio is checked.
	 */
	private String fencealarmType = "null";//围栏报警类型
	/**
	 * Set true when an add or edit popup opens for a device type with fence alarm modes, and reset
	 * by each successful fetch; it picks the New3/Edit2 tasks over New/Edit.
	 */
	private boolean fenceaDevice = false;
	
	private View deviceListMenuView;
	private PopupWindow MenupopupWindow;// 列表视图
	private SwipeListView swipeDeviceListView = null;
	
	private GeoPoint geopoint;
	

	/**
	 * Field tracked by the zoom buttons; it is not read back from the map, so it starts at 15
	 * while onCreate sets zoom 14, and the first zoom-in tap calls setZoom(16).
	 */
	private int zoomlevel = 15; // 地图大小级别
	/**
	 * Index into defultgeofenceModelList of the selected fence; drawPoint, the bubble, edit and
	 * delete all act on this entry.
	 */
	private int currentPoint = 0;// 当前选中点
	/**
	 * Radius of the selected fence in seek-bar steps; drawPoint uses it for the selected circle
	 * after the first draw, and the edit tasks send it as the radius.
	 */
	private int Progress = 0;
	/**
	 * Makes the first drawPoint after a fetch take the selected radius from the model instead of
	 * from Progress.
	 */
	private boolean isFirst = true;// 是否第一次进来
	/**
	 * True once the list is full or an unsaved fence has already been appended, so a further map
	 * tap does not append again.
	 */
	private boolean isAdd = false;// 是否不可再添加围栏
	private boolean isExistNewGeoFecne = false;// 是否已有未添加的新围栏

	
	private boolean isDrawPoint = false;// 画点的时候不能拖geoFenceSeekBar
	/**
	 * True after a new fence was appended within the limit; later empty-map taps then move that
	 * last entry rather than being ignored.
	 */
	private boolean isAddlast = false;// 添加最后一个点

	private CarLocationOverlay carLocationOverlay;

	/**
	 * Builds the screen, chooses the fence limit from the device type and wires every button; the
	 * first fence list load happens in onResume, which runs after this.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.v("Trackinglift", "GeoFecneMapSetonCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		// The shared map manager is created and initialised once per process, before
		// setContentView inflates the layout containing the MapView.
		appData = (AppData) getApplicationContext();
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.geofenceset);
		
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Device types in this first list get a limit of 1; otherwise types in the second list get
		// 5 and all others 10; an unset type reads as "" and so gets 10.
		if (!globalvariablesp.getString("DeviceType", "").equals("GS200") && !globalvariablesp.getString("DeviceType", "").equals("GS503D")
				&& !globalvariablesp.getString("DeviceType", "").equals("GT06N") && !globalvariablesp.getString("DeviceType", "").equals("GT100")
				&& !globalvariablesp.getString("DeviceType", "").equals("GT200") && !globalvariablesp.getString("DeviceType", "").equals("GT230")
				&& !globalvariablesp.getString("DeviceType", "").equals("GT250") && !globalvariablesp.getString("DeviceType", "").equals("GT280")
				&& !globalvariablesp.getString("DeviceType", "").equals("GT600") && !globalvariablesp.getString("DeviceType", "").equals("PA100")
				&& !globalvariablesp.getString("DeviceType", "").equals("PA200") && !globalvariablesp.getString("DeviceType", "").equals("TR03D")
				&& !globalvariablesp.getString("DeviceType", "").equals("WK03D") && !globalvariablesp.getString("DeviceType", "").equals("ET100")
				&& !globalvariablesp.getString("DeviceType", "").equals("ET130") && !globalvariablesp.getString("DeviceType", "").equals("ET150")
				&& !globalvariablesp.getString("DeviceType", "").equals("ET200")		
				) {
			if (globalvariablesp.getString("DeviceType", "").equals("GK309") || globalvariablesp.getString("DeviceType", "").equals("GS100")
					|| globalvariablesp.getString("DeviceType", "").equals("GT300")|| globalvariablesp.getString("DeviceType", "").equals("TR300")
					|| globalvariablesp.getString("DeviceType", "").equals("GW100")) {
				geoFecneNumber = 5;
			}else{
				geoFecneNumber = 10;
			}
		} else {
			geoFecneNumber = 1;
		}
		context = this;
		geofenceModelList = new ArrayList<GeofenceModel>();// 电子围栏列表
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		sendGeofenceNew3DAL = new SendGeofenceNew3DAL();
		deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
		getResponseDAL = new GetResponseDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();
		sendGeofenceEditDAL2 = new SendGeofenceEditDAL2();
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
		asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
		asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner, e.g. by back press, cancels every task field; AsyncGetResponse
		// checks isCancelled when its sleep is interrupted and stops polling.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse.cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncSendGeofenceEdit.cancel(true);
				asyncSendGeoFenceNew3.cancel(true);
				asyncSendGeofenceEdit2.cancel(true);
			}
		});
		deviceInt = globalvariablesp.getInt("DeviceID", -1);

		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		// Sets zoom 14, whereas the zoom buttons count from zoomlevel's own starting value of 15.
		mapView.getController().setZoom(14);
		mapController = mapView.getController();
		
		// Bubble showing number, name, radius and alarm texts of the selected fence; its views are
		// filled by setPopView.
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);//围栏信息弹出视图

		PopfenceNo = (TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceAlarmUpType = (TextView) mPopupW.findViewById(R.id.FencealAlarmType);

		PopfenceInformation = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		// The bubble's button starts hidden; if shown, it opens the same add popup as the add
		// button.
		PopfenceInformation.setVisibility(View.GONE);
		PopfenceInformation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecneInformationPop();
			}
		});
		// Added with a null anchor point and hidden; showPopwindow later supplies the point
		// through its layout params.
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				com.baidu.mapapi.map.MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		// The circle overlay is added before the marker overlay, and the car overlay is added
		// later in addCarLocationMark, so the list order is circles, markers, car.
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(CirclegraphicsOverlay);
		itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iconmarka_red), mapView);
		mapView.getOverlays().add(itemOverlay);
		
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		// Stored decimal degrees are scaled to microdegrees, e.g. "22.5" becomes 22500000; the int
		// cast truncates any further fraction.
		CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(globalvariablesp.getString("Latitude", "")) * 1000000),
				(int) (Double.parseDouble(globalvariablesp.getString("Longitude", "")) * 1000000));
		addCarLocationMark(CarLocationGeoPoint);

		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 18 a tap makes 19, calls setZoom(19) once, then resets the field to 18 and
				// shows a toast, so the counter never passes 18.
				zoomlevel = zoomlevel + 1;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of zoom-in: at 4 a tap makes 3, calls setZoom(3), resets the field to 4
				// and shows a toast.
				zoomlevel = zoomlevel - 1;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeoFecneMapSet.this.finish();
			}
		});
		deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		// Button starts hidden, so the swipe list popup opens only if something makes it visible.
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenupopupWindow();
			}
		});
		radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Called both on user drags and on drawPoint's own setProgress calls; nothing happens
			// while the list is empty.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (defultgeofenceModelList.size() != 0) {
					// Step 0 is coerced to 1, so the smallest radius is 100 m; for step 1 and up
					// the label is refreshed by drawPoint.
					if (progress > 0) {
						Progress = progress;
					} else {
						Progress = 1;
						radiusTxt.setText("" + 1 * radiusUnit + "M");
					}
					// Only the last entry, i.e. the unsaved new fence, has its model radius
					// updated; saved fences change radius only through Progress and the edit task.
					if (currentPoint == defultgeofenceModelList.size() - 1) {
						defultgeofenceModelList.get(currentPoint).radius = Progress * radiusUnit;
					}
					// drawPoint sets isDrawPoint while it calls setProgress, which stops this
					// listener from redrawing again inside that redraw.
					if (!isDrawPoint)
						drawPoint(defultgeofenceModelList);
				}
			}
		});
		radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		radiusTxt.setText("" + 0 * radiusUnit + "M");
		geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup opens only when an unsaved fence is pending; otherwise the user is
				// told to tap empty map first.
				if (!isExistNewGeoFecne || defultgeofenceModelList.size() == 0) {// 是否可以添加新的围栏
					Toast.makeText(context, "请点击地图空白处新建围栏...", Toast.LENGTH_SHORT).show();
				} else {
					GeoFecneInformationPop();
				}
			}
		});
		geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both branches apply the same checks: an empty list or a selected unsaved last
				// entry shows a toast, anything else opens the edit popup.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {// 超过围栏数
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					} else if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
						Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...", Toast.LENGTH_SHORT).show();
					} else {
						EditGeoFecneInformationPop();
					}
				} else {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					} else if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
						Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...", Toast.LENGTH_SHORT).show();
					} else {
						EditGeoFecneInformationPop();
					}
				}

			}
		});
		geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same checks as the edit button; a saved selected fence is deleted by its
				// fenceNo, and the spinner stays up through the delete and reply polling.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {// 超过围栏数
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					} else if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
						Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...", Toast.LENGTH_SHORT).show();
					} else {
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(0);
						mProgressDialogSend.show();
					}
				} else {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					} else if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
						Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...", Toast.LENGTH_SHORT).show();
					} else {
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(0);
						mProgressDialogSend.show();
					}

				}
			}
		});
		mapController = mapView.getController();

	}


	/*
	 * 显示menuView
	 */
	@SuppressWarnings("deprecation")
	private void MenupopupWindow() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		// 获取状体栏高度
		int topS = rect.top;
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceListMenuView = mLayoutInflater.inflate(R.layout.devicelistmenu_view, null, true);
		MenupopupWindow = new PopupWindow(deviceListMenuView, (getResources().getDisplayMetrics().widthPixels * 4) / 5,
				getResources().getDisplayMetrics().heightPixels - getResources().getDrawable(R.drawable.title_bg).getIntrinsicHeight() - topS, true);
		MenupopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.newlogin_background_obd));
		MenupopupWindow.setFocusable(true);
		MenupopupWindow.setTouchable(true);
		MenupopupWindow.setOutsideTouchable(true);
		MenupopupWindow.showAtLocation(tittleCenterTxt, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		MenupopupWindow.update();

		swipeDeviceListView = (SwipeListView) deviceListMenuView.findViewById(R.id.menuDeviceList_ListView);
		MenuDeviceListAdapter menuDeviceListAdapter = new MenuDeviceListAdapter(context);
		swipeDeviceListView.setAdapter(menuDeviceListAdapter);
		swipeDeviceListView.setSwipeListViewListener(new downloadedSwipeListViewListener());
		reload(swipeDeviceListView);
	}

	/**
	 * Applies the swipe list's behaviour settings; the open row slides left by 3/5 of screen
	 * width, 648 px on a 1080 px screen, with no animation and no long-press opening.
	 */
	private void reload(SwipeListView swipeListView) {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setOffsetLeft((getResources().getDisplayMetrics().widthPixels * 3) / 5);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
	}

    /**
     * Anchors the info bubble to a fence's centre, converting the model's decimal strings to
     * microdegrees as drawPoint does, and fills its texts.
     */
    public void showPopwindow(GeofenceModel geofencemodel) {
    	GeoPoint  pt = new GeoPoint((int) (Double.parseDouble(geofencemodel.latitude) * 1E6),
		(int) (Double.parseDouble(geofencemodel.longitude) * 1E6));
        MapView.LayoutParams lp = (MapView.LayoutParams) mPopupW.getLayoutParams();
        // x and y are reset before subtracting because the same params object is reused; without
        // this the upward offset would grow by one marker height per call.
        lp.x = 0;
        lp.y = 0;
        lp.point = pt;
        // Negative y raises the bubble by the marker image height so it sits above the marker
        // rather than over it.
        lp.y -= getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight();
        setPopView(geofencemodel);
        mapView.updateViewLayout(mPopupW, lp);
        mPopupW.setVisibility(View.VISIBLE);
    }

	/**
	 * Fills the bubble's labels; AlarmType codes "IN"/"1", "OUT"/"2" and "All"/"3"/"" map to in,
	 * out and both, and any other value leaves the type label blank.
	 */
	public void setPopView(GeofenceModel geofencemodel) {
		PopfenceNo.setText(geofencemodel.fenceNo+"");
		PopfenceName.setText(geofencemodel.name);
		PopfenceRadius.setText("半径:"+geofencemodel.radius+"米");
		String AlarmTypeStr = "";
		if (geofencemodel.AlarmType.equals("IN") || geofencemodel.AlarmType.equals("1")) {
			AlarmTypeStr = "进围栏报警";
		} else if (geofencemodel.AlarmType.equals("OUT") || geofencemodel.AlarmType.equals("2")) {
			AlarmTypeStr = "出围栏报警";
		} else if (geofencemodel.AlarmType.equals("All") || geofencemodel.AlarmType.equals("3") || geofencemodel.AlarmType.equals("")) {
			AlarmTypeStr = "进出围栏报警";
		}
		PopfenceAlarmType.setText("围栏类型:"+AlarmTypeStr);
		// The alarm mode line is set only for device types in this list; for other types the label
		// keeps whatever text it already had.
		if (globalvariablesp.getString("DeviceType", "").equals("GT06N") || globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200") || globalvariablesp.getString("DeviceType", "").equals("GT220")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230") || globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280") || globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100") || globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D") || globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100") || globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150") || globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT500") || globalvariablesp.getString("DeviceType", "").equals("GT520") 
				|| globalvariablesp.getString("DeviceType", "").equals("GT300")|| globalvariablesp.getString("DeviceType", "").equals("TR300")
				) {
			String FencealarmType = "";
			if ("0".equals(geofencemodel.FencealarmType)) {
				FencealarmType = "平台报警";
			} else if ("1".equals(geofencemodel.FencealarmType)) {
				FencealarmType = "平台+短信报警";
			}
			PopfenceAlarmUpType.setText("围栏报警方式："+FencealarmType);
		}
	}

	/**
	 * Builds a semi-transparent circle Graphic whose radius argument is in seek-bar steps; step 3
	 * gives a 300 m circle.
	 */
	public Graphic drawCircle(GeoPoint geoPoint,int radiusInt) {
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(geoPoint, radiusInt * 100);
		Symbol circleSymbol = new Symbol();
		Color circleColor = circleSymbol.new Color();
		// Fill colour as RGBA components on a 0..255 scale; alpha 140 keeps the map visible under
		// the circle.
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 140;
		circleSymbol.setSurface(circleColor, 1, 3);
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}

	/**
	 * Downloads the device's fence list; its result replaces the in-memory list and resets all
	 * pending-new-fence state.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// A fresh DAL per run, so the list and state read in onPostExecute belong to this
			// fetch only.
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context, deviceInt,"baidu");
			return getGeofenceListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// State 0 is success, 100 a network timeout, any other value a failure; the spinner is
			// dismissed in all three cases.
			if (state == 0) {
				// A successful fetch discards any unsaved fence, since the server list replaces
				// the local one and the temporary coordinates are cleared.
				fenceaDevice = false;
				isExistNewGeoFecne = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				Log.v("defultgeofenceModelList的数目", defultgeofenceModelList.size() + "");
				if (defultgeofenceModelList.size() > 0) {
					// A full list hides the add button and blocks new placements; e.g. with a
					// limit of 5 and 5 fences fetched, isAdd becomes true.
					if (defultgeofenceModelList.size() >= geoFecneNumber) {
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd = true;
						isAddlast = false;
					} else {
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
					}

					// Keeps currentPoint inside the new list, e.g. index 4 after the list shrank
					// to 3 entries resets to 0.
					if (currentPoint >= defultgeofenceModelList.size()) {
						currentPoint = 0;
					}
					drawPoint(defultgeofenceModelList);
				} else {
					// With no fences, both overlays are emptied, the map returns to the device
					// position and the bubble is hidden, since drawPoint needs at least one entry.
					try {
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
						itemOverlay.removeAll();

					} catch (Exception e) {}
					try {
						CirclegraphicsOverlay.removeAll();
					} catch (Exception e) {}
					mapController.animateTo(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
					mapView.refresh();
				}
			} else if (state == 100) {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT).show();
			}

			mProgressDialogSend.dismiss();
		}

	}

	/**
	 * Redraws everything from the given list: overlays are cleared, then each fence gets a circle
	 * and a red marker, and finally the selected fence's bubble is shown. It needs a non-empty
	 * list with currentPoint in range.
	 */
	private void drawPoint(ArrayList<GeofenceModel> defultgeofenceModelList) {
		// Raised for the whole redraw so the seek-bar listener, fired by setProgress below, does
		// not call drawPoint again.
		isDrawPoint = true;
		try {
			itemOverlay.removeAll();
		} catch (Exception e) {}
		try {
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e) {}
		mapView.refresh();
		for (int i = 0; i < defultgeofenceModelList.size(); i++) {
			Drawable drawable2 = getResources().getDrawable(R.drawable.iconmarka_red);
			Log.i("..........", i + "");
			int radiusInt;
			GeoPoint pt2 = new GeoPoint((int) (Double.parseDouble(defultgeofenceModelList.get(i).latitude) * 1E6),
					(int) (Double.parseDouble(defultgeofenceModelList.get(i).longitude) * 1E6));// 用给定的经纬度构造一个GeoPoint，单位是微度
			if (i == currentPoint) {// 点击状态下
				Log.i("..........", "选中第" + i + "个");
				mapController.animateTo(pt2);
				if (isFirst) {
					// First draw after a fetch converts the stored metres to steps with integer
					// division, e.g. 350 becomes 3 and the label reads 300M.
					radiusInt = defultgeofenceModelList.get(i).radius / 100;
					radiusSeekBar.setProgress(radiusInt);
					isFirst = false;
				} else {
					// Later draws use Progress so the user's seek-bar change is what the selected
					// circle shows.
					radiusInt = Progress;
				}
				radiusSeekBar.setProgress(radiusInt);
				radiusTxt.setText("" + radiusInt * radiusUnit + "M");
			}else{
				// Unselected fences always use their stored radius, truncated to whole 100 m
				// steps.
				radiusInt = defultgeofenceModelList.get(i).radius / 100;
			}

			// Adds this fence's circle to the overlay; refresh makes the change appear on the map.
			CirclegraphicsOverlay.setData(drawCircle(pt2,radiusInt));
			mapView.refresh();
			OverlayItem item2 = new OverlayItem(pt2, null, null);
			item2.setMarker(drawable2);
			itemOverlay.addItem(item2);
			mapView.refresh();
		}
		isDrawPoint = false;
		// The bubble is shown after all markers are added so it follows the currently selected
		// fence.
		showPopwindow(defultgeofenceModelList.get(currentPoint));
	}

	/**
	 * Polls the server for the device's reply to commandID, then shows the reply and reloads the
	 * fence list.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String resultStr = null;
			// Up to 12 polls 5 s apart, about one minute; a non-empty reply or "Error" ends the
			// loop early.
			for (int i = 1; i <= 12; i++) {// 等待一分钟(5秒一次，共12次)
				getResponseDAL.getResponse(context, commandID);
				resultStr = getResponseDAL.returnStateStr(context);
				// "Error" is replaced by a timeout text, which is non-empty, so onPostExecute
				// still shows it and reloads the list.
				if (resultStr.trim().equals("Error")) {
					resultStr = "网络连接超时....";
					break;
				} else if (resultStr.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						if (isCancelled())
							break;// 已取消，不再查询
						e.printStackTrace();
					}// 等5秒
				}
			}
			// After 12 empty replies this is the last empty string, which onPostExecute turns into
			// the no-reply message without reloading.
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// A null result throws here and falls to the catch, which shows a generic message
				// and hides the spinner.
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
					// The list is reloaded only after a reply, so saved, edited or deleted fences
					// appear as the server now has them.
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);	
				} else {
					popoFilterMenu(getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Sends the unsaved last entry as a new fence; its radius goes as steps, e.g. 300 m is sent as
	 * 3.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew2DAL.sendGeofenceNew2(
					context,
					deviceInt,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius / 100,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType
					);
			return sendGeofenceNew2DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// The four fixed error texts and "Error" end the flow with a message; any other
				// text is taken as a command ID and polling starts, with the spinner still shown.
				if (resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("围栏个数超过限制") || 
				         resultStr.trim().equals("设备无返回") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	// 新增围栏带高级功能
	class AsyncSendGeoFenceNew3 extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew3DAL.sendGeofenceNew3(
					context,
					deviceInt,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius / 100,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType
					);
			return sendGeofenceNew3DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!") 
						|| resultStr.trim().equals("DeviceID无效") 
						|| resultStr.trim().equals("围栏个数超过限制") 
						|| resultStr.trim().equals("设备无返回") 
						|| resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	// 修改围栏
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String alarmTypeStr = "";
			// "All" and "ALL" are both sent as an empty alarm type, matching the "" the popup uses
			// for both directions.
			if (params[1].equals("All") || params[1].equals("ALL")) {
				alarmTypeStr = "";
			} else {
				alarmTypeStr = params[1];
			}
			sendGeofenceEditDAL.sendGeofenceEdit(
					context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).id,
					params[0],
					defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude,
					Progress,
					alarmTypeStr,"baidu"
					
					);
			return sendGeofenceEditDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Here only three fixed texts and "Error" count as failures; any other result is
				// treated as a command ID and polled.
				if (resultStr.trim().equals("设备不在线!") 
						|| resultStr.trim().equals("DeviceID无效") 
						|| resultStr.trim().equals("设备无返回") 
						|| resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				}  else {
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	// 修改带高级功能的围栏
	class AsyncSendGeofenceEdit2 extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String alarmTypeStr = "";
			if (params[1].equals("All") || params[1].equals("ALL")) {
				alarmTypeStr = "";
			} else {
				alarmTypeStr = params[1];
			}
			String FencealarmType = "";
			// The field's initial "null" text is sent as an empty mode.
			if (params[2].equals("null")) {
				FencealarmType = "";
			} else {
				FencealarmType = params[2];
			}
			sendGeofenceEditDAL2.sendGeofenceEdit2(
					context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).id,
					params[0],
					defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude,
					Progress,
					alarmTypeStr,"baidu",FencealarmType
					);
			return sendGeofenceEditDAL2.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!") 
						|| resultStr.trim().equals("DeviceID无效") 
						|| resultStr.trim().equals("设备无返回") 
						|| resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				}  else {
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Deletes the selected fence by its fenceNo, read from the list in the background thread when
	 * the task runs.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
			deleteGeofenceNewDAL.deleteGeofenceNew(context, deviceInt, defultgeofenceModelList.get(currentPoint).fenceNo);
			return deleteGeofenceNewDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {

			try {
				if (resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回")
						|| resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					commandID = resultStr;
					// Selection returns to the first fence, since the deleted index may not exist
					// after the reload.
					currentPoint = 0;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}

			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	/**
	 * Connects the swipe list to deletion; only onDismiss adds behaviour, the others pass through
	 * to the base class.
	 */
	class downloadedSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
			int version = Build.VERSION.SDK_INT;
			super.onOpened(position, toRight);
		}

		@Override
		public void onClosed(int position, boolean fromRight) {
			super.onClosed(position, fromRight);
		}

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

		/**
		 * Each dismissed row becomes the selection and gets its own delete task; each task reads
		 * currentPoint when its background step runs.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				currentPoint = position;// 删除滑掉的这一行
				mProgressDialogSend.show();
				asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(position);
			}
		}
	}

	/**
	 * Marker overlay for the fences; it handles both taps on a marker and taps on empty map.
	 */
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * A marker tap selects that fence and redraws; true tells the map the tap is consumed.
		 */
		@Override
		protected boolean onTap(int index) {
			Log.i("onTap", "图标" + index);
			currentPoint = index;
			int mark = -1;
			// Searches every entry except the last for one at the temporary coordinates; finding
			// none marks a pending unsaved fence as existing.
			for (int i = 0; i < defultgeofenceModelList.size() - 1; i++) {
				if (defultgeofenceModelList.get(i).latitude.equals(TemporaryLat) && defultgeofenceModelList.get(i).longitude.equals(TemporaryLng)) {
					mark = i;
					break;
				}
			}
			if (mark == -1) {
				isExistNewGeoFecne = true;
			} else {
				isExistNewGeoFecne = false;
			}
			// Progress takes the tapped fence's stored radius in steps, so the seek bar and its
			// circle start from the saved value.
			Progress = defultgeofenceModelList.get(index).radius / 100;
			// The last entry gets the temporary coordinates written back before the redraw.
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude = TemporaryLat;
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude = TemporaryLng;
			drawPoint(defultgeofenceModelList);
			return true;
		}

		/**
		 * Empty-map tap: appends a new fence if allowed, or moves the pending one, then redraws;
		 * returning false leaves the tap to the map.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			Log.i("onTap", "空白区域");
			// A pending fence counts as existing if a new one can still be appended or one was
			// already placed.
			isExistNewGeoFecne = !isAdd || isAddlast;// 新建或移动了新围栏才算有未添加的新围栏
			Log.v("isAdd", isAdd + "");
			if (!isAdd) {// 未到最大
				// Default new fence: no name, alarm type "" (both directions) and a 100 m radius,
				// i.e. seek-bar step 1.
				GeofenceModel geofenceModel = new GeofenceModel();
				geofenceModel.AlarmType = "";
				geofenceModel.name = "";
				geofenceModel.radius = 100;
				// Microdegrees back to decimal text, e.g. 22500000 becomes "22.5".
				geofenceModel.latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				geofenceModel.longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				defultgeofenceModelList.add(geofenceModel);
				// E.g. with a limit of 5 and 3 fences, appending makes 4, so isAddlast turns true
				// and later taps move this entry.
				if (defultgeofenceModelList.size() <= geoFecneNumber) {
					isAddlast = true;
				}
				isAdd = true;
				TemporaryLat = defultgeofenceModelList.get(currentPoint).latitude;
				TemporaryLng = defultgeofenceModelList.get(currentPoint).longitude;
			} else {// 已到最大
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
			}
			// Without a placed new fence, a tap does nothing when the list is full; below the
			// limit it moves and selects the last entry.
			if (!isAddlast) {
				if (defultgeofenceModelList.size() >= geoFecneNumber) {
					Log.v("int", "----------");
				} else {
					currentPoint = defultgeofenceModelList.size() - 1;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(p.getLatitudeE6() / 1E6);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(p.getLongitudeE6() / 1E6);
					Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
					drawPoint(defultgeofenceModelList);
					mapView.refresh();
					super.onTap(p, mapView);
				}
			} else {
				// A placed new fence moves to each tap and stays selected, so its circle and
				// bubble follow the user's finger taps.
				currentPoint = defultgeofenceModelList.size() - 1;
				defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
				drawPoint(defultgeofenceModelList);
				mapView.refresh();
				super.onTap(p, mapView);
			}
			return false;
		}
	}

	/**
	 * Puts the device marker on its own overlay and centres the map on it.
	 */
	private void addCarLocationMark(GeoPoint mCarLocation) {
		marker = getResources().getDrawable(R.drawable.item_27_0_xx);
		carLocationOverlay = new CarLocationOverlay(marker, mapView);
		OverlayItem item = new OverlayItem(mCarLocation, "", "");
		carLocationOverlay.addItem(item);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(mCarLocation);
		mapController.animateTo(mCarLocation);
	}

	/**
	 * Device marker overlay: marker taps are consumed doing nothing, empty-map taps are passed on
	 * and not consumed.
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		public CarLocationOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}

	/**
	 * Adapter over the current fence list; getView reads the list at bind time, so it shows
	 * whatever the last fetch stored.
	 */
	private class MenuDeviceListAdapter extends BaseAdapter {
		private Context mContext;

		public MenuDeviceListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return defultgeofenceModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuDeviceListView menuDeviceListView;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item, parent, false);
				menuDeviceListView = new MenuDeviceListView();
				menuDeviceListView.number = (TextView) convertView.findViewById(R.id.number);
				menuDeviceListView.name = (TextView) convertView.findViewById(R.id.name);
				menuDeviceListView.type = (TextView) convertView.findViewById(R.id.type);
				menuDeviceListView.radius = (TextView) convertView.findViewById(R.id.radius);
				menuDeviceListView.delectBtn = (ImageView) convertView.findViewById(R.id.delectBtn);
				convertView.setTag(menuDeviceListView);
			} else {
				menuDeviceListView = (MenuDeviceListView) convertView.getTag();
			}
			// Set on every bind because recycled rows change position; tapping delete dismisses
			// the row, which onDismiss turns into a delete task.
			menuDeviceListView.delectBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeDeviceListView.closeAnimate(position);
					swipeDeviceListView.dismiss(position);
				}
			});
			menuDeviceListView.number.setText(defultgeofenceModelList.get(position).fenceNo+"");
			menuDeviceListView.name.setText(defultgeofenceModelList.get(position).name);
			menuDeviceListView.radius.setText("半径:"+defultgeofenceModelList.get(position).radius+"米");
			String AlarmTypeStr = "";
			if (defultgeofenceModelList.get(position).AlarmType.equals("IN") || defultgeofenceModelList.get(position).AlarmType.equals("1")) {
				AlarmTypeStr = "进围栏报警";
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("OUT") || defultgeofenceModelList.get(position).AlarmType.equals("2")) {
				AlarmTypeStr = "出围栏报警";
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("All") || defultgeofenceModelList.get(position).AlarmType.equals("3")) {
				AlarmTypeStr = "进出围栏报警";
			}
			menuDeviceListView.type.setText("围栏类型:"+AlarmTypeStr);
			return convertView;
		}
	}

	/**
	 * View holder cached in each row's tag so getView skips findViewById on recycled rows.
	 */
	static class MenuDeviceListView {
		TextView number;
		TextView name;
		TextView type;
		TextView radius;
		ImageView delectBtn;
	}

	/*
	 * 添加设置界面
	 */
	private void GeoFecneInformationPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.geofecneinformation_popview, null, true);
		final EditText GeofecneName = (EditText) menuView.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		final RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView.findViewById(R.id.ALL);
		
		final LinearLayout Fence_AlarmLayout = (LinearLayout) menuView.findViewById(R.id.Fence_Alarm);
		final RadioGroup Fence_AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		final RadioButton Fence_AlarmTypeOne = (RadioButton) menuView.findViewById(R.id.Fence_AlarmTypeOne);
		final RadioButton Fence_AlarmTypeTwo = (RadioButton) menuView.findViewById(R.id.Fence_AlarmTypeTwo);
		
		
		confirm.setText("添加");
		GeofecneName.setText(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name);//围栏名称
		
		if (defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("IN")) {//报警类型
			RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("OUT")) {
			RadioOUT.setChecked(true);
		} else if (defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("All") || defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("3")
				|| defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("")) {
			RadioALL.setChecked(true);
		}
		// Seeds the field from the pre-checked radio so confirming without touching the group
		// still sends a value; ALL or no check gives "".
		alarmType = RadioIN.isChecked() ? "IN" : RadioOUT.isChecked() ? "OUT" : "";
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (RadioIN.getId() == checkedId) {
					alarmType = "IN";
				} else if (RadioOUT.getId() == checkedId) {
					alarmType = "OUT";
				} else if (RadioALL.getId() == checkedId) {
					alarmType = "";
				}
			}
		});
		
		
		
		// Device types in this list show the fence alarm mode section and switch confirm to the
		// New3 task.
		if (globalvariablesp.getString("DeviceType", "").equals("GT06N") || globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200") || globalvariablesp.getString("DeviceType", "").equals("GT220")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230") || globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280") || globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100") || globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D") || globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100") || globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150") || globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT500") || globalvariablesp.getString("DeviceType", "").equals("GT520")
				|| globalvariablesp.getString("DeviceType", "").equals("GT300")|| globalvariablesp.getString("DeviceType", "").equals("TR300")
				) {
			fenceaDevice = true;
			Fence_AlarmLayout.setVisibility(View.VISIBLE);
			if(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType.equals("0")){
				Fence_AlarmTypeOne.setChecked(true);
			}else if(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType.equals("1")){
				Fence_AlarmTypeTwo.setChecked(true);
			}
			// Neither mode checked leaves the field "", which is what the send task receives if
			// the user picks nothing.
			fencealarmType = Fence_AlarmTypeOne.isChecked() ? "0" : Fence_AlarmTypeTwo.isChecked() ? "1" : "";
			Fence_AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (Fence_AlarmTypeOne.getId() == checkedId) {
						fencealarmType = "0";
					} else if (Fence_AlarmTypeTwo.getId() == checkedId) {
						fencealarmType = "1";
					} 
				}
			});
		}
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and alarm choices are stored in the model first because the send tasks read
				// them from the last list entry.
				if (fenceaDevice) {
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType = fencealarmType;
					asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();// 添加围栏
					asyncSendGeoFenceNew3.execute(0);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				} else {
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
					asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();// 添加围栏
					asyncSendGeoFenceNew.execute(0);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				}
				
			}

		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();
			}
		});
		// Focusable, so the popup takes input until dismissed; it is centred against the title
		// view.
		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/*
	 * 修改界面
	 */
	private void EditGeoFecneInformationPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.geofecneinformation_popview, null, true);
		final EditText GeofecneName = (EditText) menuView.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		final RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView.findViewById(R.id.ALL);
		
		final LinearLayout Fence_AlarmLayout = (LinearLayout) menuView.findViewById(R.id.Fence_Alarm);
		final RadioGroup Fence_AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		final RadioButton Fence_AlarmTypeOne = (RadioButton) menuView.findViewById(R.id.Fence_AlarmTypeOne);
		final RadioButton Fence_AlarmTypeTwo = (RadioButton) menuView.findViewById(R.id.Fence_AlarmTypeTwo);
		
		confirm.setText("修改");
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN")) {
			RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT")) {
			RadioOUT.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("All") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("3")
				|| defultgeofenceModelList.get(currentPoint).AlarmType.equals("")) {
			RadioALL.setChecked(true);
		}
		// Same seeding as the add popup: the pre-checked radio decides the value sent if the user
		// changes nothing.
		alarmType = RadioIN.isChecked() ? "IN" : RadioOUT.isChecked() ? "OUT" : "";
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (RadioIN.getId() == checkedId) {
					alarmType = "IN";
				} else if (RadioOUT.getId() == checkedId) {
					alarmType = "OUT";
				} else if (RadioALL.getId() == checkedId) {
					alarmType = "";
				}
			}
		});
		if (globalvariablesp.getString("DeviceType", "").equals("GT06N") || globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200") || globalvariablesp.getString("DeviceType", "").equals("GT220")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230") || globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280") || globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100") || globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D") || globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100") || globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150") || globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT500") || globalvariablesp.getString("DeviceType", "").equals("GT520")
				|| globalvariablesp.getString("DeviceType", "").equals("GT300")|| globalvariablesp.getString("DeviceType", "").equals("TR300")
				) {
			Fence_AlarmLayout.setVisibility(View.VISIBLE);
			fenceaDevice = true;
			Fence_AlarmLayout.setVisibility(View.VISIBLE);
			if(defultgeofenceModelList.get(currentPoint).FencealarmType.equals("0")){
				Fence_AlarmTypeOne.setChecked(true);
			}else if(defultgeofenceModelList.get(currentPoint).FencealarmType.equals("1")){
				Fence_AlarmTypeTwo.setChecked(true);
			}
			fencealarmType = Fence_AlarmTypeOne.isChecked() ? "0" : Fence_AlarmTypeTwo.isChecked() ? "1" : "";
			Fence_AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (Fence_AlarmTypeOne.getId() == checkedId) {
						fencealarmType = "0";
					} else if (Fence_AlarmTypeTwo.getId() == checkedId) {
						fencealarmType = "1";
					} 
				}
			});
		}
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// fenceaDevice was just set above for listed device types, or may remain true from
				// an earlier popup until the next successful fetch.
				if (fenceaDevice) {
					asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
					asyncSendGeofenceEdit2.execute(GeofecneName.getText().toString().trim(), alarmType,fencealarmType);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				} else {
					asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
					asyncSendGeofenceEdit.execute(GeofecneName.getText().toString().trim(), alarmType);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				}
				
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();
			}
		});
		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/**
	 * Shows a message popup centred on the title; mark 100, the only value used here, hides both
	 * the text field and the cancel button, leaving one OK button.
	 */
	private void popoFilterMenu(String titleText, int mark) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.setlocationwarmdialog, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuView.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		// Marks 2 and 3 keep the cancel button and hide only the text field.
		if (mark == 2 || mark == 3) {
			edittext.setVisibility(View.GONE);
		}
		if (mark == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses through the field, i.e. the popup most recently shown by this method.
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Reloads the fence list on every return to the screen, so changes from other screens show up
	 * and any unsaved fence is discarded.
	 */
	@Override
	protected void onResume() {
		Log.v("TrackingonResume", "GeoFecneMapSetonResume");
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v("TrackingonPause", "GeoFecneMapSetonPause");
		// The map is hidden and paused while the activity is not in front.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		// Releases the map view's resources.
		mapView.destroy();
		super.onDestroy();
	}

}
