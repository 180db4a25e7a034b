/*
 * Searches devices by a typed condition and lists the matches. Tapping a row writes that device's
 * details to the "globalvariable" shared preferences and opens TrackingTabhostActivity. onCreate
 * reads LoginType and the matching stored ID and joins them into userStr, ID first. For example,
 * ID 57 with type 1 gives "571", which goes with the search text to DeviceSQLiteDAL.searchDevice
 * on a background thread. The adapter reads searchResultList directly, so results become visible
 * only after onPostExecute refills that list on the main thread and notifies the adapter. What a
 * tap stores depends on the login type, while IsGT08 and IsShowAcc are stored in every case.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends Activity {
	private TextView tittleText;
	private ListView searchResultListView;
	private EditText searchCondition_Edit;
	private ImageView searchBtn;
	private List<DeviceStatusModel> searchResultList;
	private SearchListAdapter searchListAdapter;
	private ImageView searchBackBtn;
	private AppData appData;
	private CaseData caseData;
	/**
	 * imageId and res are scratch values that getView overwrites for each row; they carry nothing
	 * from one row to the next.
	 */
	private int imageId;
	private Resources res;
	/**
	 * 数据库操作类
	 */
	private DeviceSQLiteDAL deviceSQLiteDAL;

	/**
	 * 全局变量类
	 */
	private SharedPreferences globalvariablesp;
	
	/**
	 * 保存在sharedPreferences中的用户或者车辆的ID号
	 */
	private int ID;

	/**
	 * 保存在sharedPreferences中的用户或者车辆
	 */
	private int typeId;

	/**
	 * ID号和typeId的组合结果
	 */
	private String userStr;

	/**
	 * 搜索条件内容
	 */
	private String searchStr;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchlayout);

		/*全局变量类*/
		globalvariablesp=this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		/*应用程序类*/
		appData = (AppData) getApplicationContext();

		/*应用逻辑类*/
		caseData=new CaseData();
		
		/** 数据库操作类 */
		deviceSQLiteDAL=new DeviceSQLiteDAL();

		/** 保存在sharedPreferences中的用户或者车辆 */
		typeId=globalvariablesp.getInt("LoginType", 0);

		// A LoginType other than 0 or 1 leaves ID at 0, so userStr becomes "0" followed by that
		// type number.
		if (typeId==0) {

			/** 保存在sharedPreferences中的用户的ID号 */
			ID=globalvariablesp.getInt("UserID", 0);
		}else if (typeId==1) {

			/** 保存在sharedPreferences中的车辆的ID号 */
			ID=globalvariablesp.getInt("DeviceID", 0);
		}

		/** ID号和typeId的组合结果 */
		userStr=String.valueOf(ID)+String.valueOf(typeId);

		/** 提取界面元素 */
		getView();
		
		//搜索返回按钮
		searchBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		//搜索查询按钮
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchStr=searchCondition_Edit.getText().toString().trim();
				// Because the text is trimmed, a condition made only of spaces shows the
				// empty-condition toast instead of searching.
				if (searchStr.length()==0) {
					Toast.makeText(SearchActivity.this, R.string.search_condition_null,Toast.LENGTH_LONG).show();
				}else {
					// params[0] is the search text and params[1] is userStr. Each click starts a
					// new task, and each finished task replaces the whole list with its own
					// results.
					new AsyncSearchData().execute(searchStr,userStr);
				}	
			}
		});	
		
		//搜索结果列表响应
		searchResultListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				/**
				 * 当用户登陆的时候
				 */
				if(typeId==0){
					// The position indexes searchResultList directly, which matches the adapter's
					// row order. For a user login, the chosen device's id, name, type and status
					// are stored.
					globalvariablesp.edit()
					.putInt("DeviceID", searchResultList.get(position).id)
					.putString("DeviceName", searchResultList.get(position).name)
					.putString("DeviceType", searchResultList.get(position).type)
					.putInt("DeviceStatus", searchResultList.get(position).status).commit();
				}
				else if(typeId==1){
					// For a device login, only the device type is rewritten, and the stored
					// DeviceID is left as it was.
					globalvariablesp.edit()
					.putString("DeviceType", searchResultList.get(position).type)
					.commit();
				}
				// This second edit runs after the type-specific commit for both login types.
				globalvariablesp.edit()
				.putInt("IsGT08", searchResultList.get(position).isGT08)
				.putInt("IsShowAcc", searchResultList.get(position).isShowAcc)
				.commit();
				// The search screen is not finished, so going back from tracking returns to these
				// results.
				Intent intent=new Intent(SearchActivity.this,TrackingTabhostActivity.class);
				startActivity(intent);				
			}
		});
	}
	
	/**
	 * 提取界面元素
	 * 
	 */
	private void getView() {

		tittleText=(TextView)this.findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);
		searchResultListView=(ListView)this.findViewById(R.id.searchList_ListView);
		// The list must exist before the adapter is set, because getCount reads its size
		// immediately.
		searchResultList=new LinkedList<DeviceStatusModel>();
		searchListAdapter=new SearchListAdapter(this);
		searchResultListView.setAdapter(searchListAdapter);
		searchBackBtn=(ImageView)this.findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.backbaijiantou);
		searchBackBtn.setVisibility(View.VISIBLE);
		searchBtn=(ImageView)this.findViewById(R.id.main_title_button_right);
		searchBtn.setImageResource(R.drawable.title_search);	
		searchBtn.setVisibility(View.VISIBLE);
		searchCondition_Edit=(EditText)this.findViewById(R.id.searchEdit);
		
	}
	
	private class SearchListAdapter extends BaseAdapter{
		private Context mContext;
		public SearchListAdapter(Context c) {
			this.mContext = c;
		}
		public int getCount() {
			return searchResultList.size();
		}
		public Object getItem(int position) {
			// Returns the position, not the model, and the click handler reads searchResultList
			// itself.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			DevicesView devicesView;
			// The holder is stored in the row's tag, so the child views are looked up only when a
			// row is first inflated and reused afterwards.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				devicesView=new DevicesView();
				devicesView._deviceName=(TextView)convertView.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar=(TextView)convertView.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus=(TextView)convertView.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage=(ImageView)convertView.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(devicesView);
			}else{
				devicesView=(DevicesView) convertView.getTag();
			}
			res=getResources();
			/** 通过逻辑类根据图标和状态决定显示的图标  */
			imageId = caseData.returnDeviceListIconInt(SearchActivity.this, "icon", "status",searchResultList.get(position).icon,searchResultList.get(position).status);
			/** 获得相应于状态的字符串  */
			String statusStr=caseData.returnStr(SearchActivity.this, "status",searchResultList.get(position).status);

			/** 每一项的设备名称 */
			devicesView._deviceName.setText(searchResultList.get(position).name);

			/** 每一项的车牌号码  */
			String carStr=searchResultList.get(position).car;
			// An empty plate number shows the app_nocarnumber string instead of a blank.
			if (carStr.length()==0) {
				carStr=res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(carStr);

			/** 每一项的状态 */
			devicesView._deviceStatus.setText(statusStr);
			
			/** 每一项的图标 */
			devicesView._deviceImage.setBackgroundResource(imageId);
			
			/** 根据状态来改变车牌号的颜色 */
			if (searchResultList.get(position).status==1) {
				// Status 1 uses movingcolor and status 2 uses staticcolor, and every other status
				// value falls through to offonlinecolor.
				devicesView._deviceCar.setTextColor(res.getColor(R.color.movingcolor));
			}else if (searchResultList.get(position).status==2) {
				devicesView._deviceCar.setTextColor(res.getColor(R.color.staticcolor));
			}else {
				devicesView._deviceCar.setTextColor(res.getColor(R.color.offonlinecolor));
			}
			return convertView;
		}
	}

	/*一个显示每一项视图的类*/
	static class DevicesView{
		/**
		 * These fields cache a row's child views, so a recycled row needs no new lookups.
		 */
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}
	
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceStatusModel>> {

		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params) {
			// A new list is built on every run. If searchDevice throws, the list returned is
			// empty, and onPostExecute then shows the no-result toast.
			ArrayList<DeviceStatusModel> searchResultDataList=new ArrayList<DeviceStatusModel>();
			try {
				searchResultDataList.clear();
				searchResultDataList.addAll(deviceSQLiteDAL.searchDevice(SearchActivity.this, params[0],params[1]));
			} catch (Exception e) {e.printStackTrace();}
			return searchResultDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeviceStatusModel> searchResultListData) {
			try {
				// The shared list is replaced on the main thread, because the adapter reads it
				// during layout.
				searchResultList.clear();
				searchResultList.addAll(searchResultListData);
				searchListAdapter.notifyDataSetChanged();

				// An empty result clears the rows shown before and adds a toast.
				if (searchResultList.size()==0) {
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this,  R.string.search_result_null,Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {e.printStackTrace();}

		}
	}
}
