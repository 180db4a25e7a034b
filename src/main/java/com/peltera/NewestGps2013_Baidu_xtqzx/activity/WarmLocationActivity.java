/*
 * Shows one alarm position on a Baidu map. onCreate builds the screen and starts AsyncGetData. Its
 * background step asks GetWarmLocationDAL for a "lat,lon" string for the intent's ExceptionID and,
 * when no address came with the intent, asks GetAddressDAL for one. onPostExecute then either
 * toasts that there is no location, or calls addRedOItem to place a single marker and fills the
 * address text. A cancelable spinner dialog covers the wait, and dismissing it cancels the task.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetWarmLocationDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.Locale;

public class WarmLocationActivity extends Activity {
	private ImageView warmLocationBackBtn,fangda,suoxiao;
	private TextView  tittleTxt, warmLocationAddressTxt;
	private String resultStr, Adress;
	private Resources res;
	private double latDou, lonDou;
	private String LanguageStr;
	private int exceptionId;
	private GetWarmLocationDAL getWarmLocationDAL;
	private GetAddressDAL getAddressDAL;
	private AppData appData;
	private AsyncGetData asyncGetData;
	private ProgressDialog mProgressDialogDownload;
	private Context context;
	private MapView mapView;
	private MapController mapController;
	private GeoPoint geoPoint;
	private Drawable marker;
	private CustomItemizedOverlay pointoverlay;
	/**
	 * Counter the plus and minus buttons apply to the map. It starts at 15 to match the
	 * setZoom(15) call in onCreate, and the buttons pull it back into 4 to 18.
	 */
	private int zoomlevel = 15;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) getApplication();
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		context = this;
		setContentView(R.layout.warmlocation);
		res = getResources();
		getWarmLocationDAL = new GetWarmLocationDAL();
		getAddressDAL = new GetAddressDAL();
		asyncGetData = new AsyncGetData();
		Locale locale = Locale.getDefault();
		LanguageStr = locale.getLanguage();
		// Chinese and English become region-qualified tags ("zh-CN", "en-US"). Any other language
		// is passed on as the bare code, for example "fr".
		if (LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if (LanguageStr.equals("en"))
			LanguageStr = "en-US";
		// ExceptionID defaults to 0 when absent. An empty Adress means the address is looked up
		// once the position arrives.
		exceptionId = getIntent().getIntExtra("ExceptionID", 0);
		Adress = getIntent().getStringExtra("Adress");
		// 找到返回键，并赋予点击事件
		warmLocationBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		warmLocationBackBtn.setImageResource(R.drawable.backbaijiantou);
		warmLocationBackBtn.setVisibility(View.VISIBLE);
		// 显示地址的Text
		warmLocationAddressTxt = (TextView) findViewById(R.id.warmLocationAddress);

		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlocation);
		tittleTxt.setVisibility(View.VISIBLE);

		// 找到放大键，并赋予点击事件
		fangda = (ImageView) findViewById(R.id.fangda);
		// 地图显示
		mapView = (MapView) findViewById(R.id.warmLocation_MapView_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapController.setZoom(15);
		// 显示地址图片
		pointoverlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.iconmarka_red), mapView);
		// 将pointoverlay这个图层 添加到MapView上
		mapView.getOverlays().add(pointoverlay);

		warmLocationBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WarmLocationActivity.this.finish();
			}
		});

		// Tapping past 18 still shows level 19 but resets the counter. At 18 a tap makes 19, calls
		// setZoom(19), sets the counter back to 18 and toasts, so each further tap repeats this.
		fangda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				} else
					mapController.setZoom(zoomlevel);
			}
		});

		// 找到缩小键，并赋予点击事件
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		// Mirror of zoom-in at the low end. At 4 a tap makes 3, shows level 3, sets the counter
		// back to 4 and toasts.
		suoxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				} else
					mapController.setZoom(zoomlevel);
			}
		});

		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_getdata));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		// The listener reads the asyncGetData field at dismiss time, so it cancels the instance
		// executed below. When onPostExecute dismisses the dialog, the task has already finished
		// and the cancel has no effect.
		mProgressDialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				asyncGetData.cancel(true);
			}
		});
		asyncGetData = new AsyncGetData();
		asyncGetData.execute(0);
		mProgressDialogDownload.show();
	}

	// RedO点
	private void addRedOItem(Double latitude, Double longitude) {
		// GeoPoint takes integer microdegrees, so 22.5431 becomes 22543100. The cast truncates
		// toward zero.
		geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		marker = getResources().getDrawable(R.drawable.iconmarka_red);
		// 先清空图层，然后添加，就不会出现重影了
		pointoverlay.removeAll();
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		pointoverlay.addItem(overlayItem);
		mapView.refresh();
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	class AsyncGetData extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				getWarmLocationDAL.getWarmLocationData(WarmLocationActivity.this, exceptionId);
				resultStr = getWarmLocationDAL.returnWarmLocationStr();
				String[] dataStr = resultStr.split(",");
				// The address lookup needs the coordinates just split, so it runs after the
				// location call and only when the intent brought no address.
				if (Adress.equals("")) {
					getAddressDAL.getAddressData(WarmLocationActivity.this, dataStr[0], dataStr[1], LanguageStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a reply without a comma that leaves dataStr[1] missing,
				// becomes "0,0", which onPostExecute reports as no location.
				resultStr = "0,0";
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String[] dataStr = result.split(",");
				String latStr = dataStr[0];
				String lonStr = dataStr[1];
				latDou = Double.parseDouble(latStr);
				lonDou = Double.parseDouble(lonStr);
				// Both 0,0 and -1,-1 count as no position. For example, "0,0" from a failed fetch
				// shows the nolocation toast and draws no marker.
				if (latDou == 0 && lonDou == 0 || (latDou == -1 && lonDou == -1)) {
					Toast.makeText(WarmLocationActivity.this, R.string.warmlocation_nolocation, Toast.LENGTH_LONG).show();
					mProgressDialogDownload.dismiss();
				} else {
					addRedOItem(latDou, lonDou);
					if (Adress.equals("")) {
						String warmAddressStr = getAddressDAL.returnAddress();
						warmLocationAddressTxt.setText( warmAddressStr);
					} else {
						warmLocationAddressTxt.setText( Adress);
					}
					mProgressDialogDownload.dismiss();
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		}
	}

	// 销毁地图
	protected void onDestroy() {
		// The map is released before the activity is torn down. onPause and onResume below
		// likewise pass the lifecycle on to the MapView.
		mapView.destroy();
		super.onDestroy();
		Log.i("Trackinglift", "MapLocationActivityonDestroy");
	}

	protected void onPause() {
		mapView.onPause();
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");
	}

	protected void onResume() {
		mapView.onResume();
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");
	}
}
