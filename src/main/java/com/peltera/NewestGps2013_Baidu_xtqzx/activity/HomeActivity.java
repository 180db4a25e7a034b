/*
 * Shows the signed-in user's devices in an expandable list grouped by device group, reading from
 * local SQLite tables that a background task refills from the remote DAL classes. onCreate picks
 * the user or device id, then either starts that task or just reloads the local tables. The task
 * writes devices and groups under the key userStr. When it ends it broadcasts the status counts
 * and rebuilds groupData and deviceData, the two lists the adapter reads. A RefreshReceiver,
 * registered only between onResume and onPause, reruns the same check on request. Tapping a
 * trackable device stores its details in the "globalvariable" preferences and opens the tracking
 * screen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 车辆显示列表的界面
 */
public class HomeActivity extends Activity {

	// 声明对象
	private GroupDAL groupDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	private DeviceDAL deviceDAL;
	private DeviceSQLiteDAL deviceSQLiteDAL;

	// 声明变量
	private final String PREFS_NAME = "FIRSTUSE";
	private SharedPreferences sp;
	private Resources res;
	private ProgressDialog mProgressDialogDownload;
	private CaseData caseData;
	/**
	 * Return states of the last remote device and group fetch; the task treats 0 as success.
	 */
	private int stateDevice, stateGroup;
	private int statusInt, imageId;
	private String toastStr;
	/**
	 * Device counts for status codes 0, 1 and 2, read from SQLite after a successful fetch and
	 * sent as broadcast extras.
	 */
	private int all, online, outline;
	private SharedPreferences globalvariablesp;
	private int userIdInt, typeIdInt;
	private String userStr;
	/**
	 * Always the most recently started task: the dialog's dismiss listener cancels it, and
	 * onPostExecute compares itself against it.
	 */
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;
	/**
	 * Chooses what the task does: true replaces all device and group rows, false only updates
	 * device status rows.
	 */
	private boolean isAll = true;
	private RefreshReceiver refreshReceiver;

	// 设置对象变量
	private ArrayList<ArrayList<DeviceStatusModel>> deviceData;
	private ArrayList<UserGroupModel> groupData;

	// 声明UI
	private ExpandableListView deviceExpandableListView;
	private DeviceExpandableListAdapter deviceExpandableListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		res = getResources();
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// StatusType defaults to 0; only 0 lets compareOperateTime contact the server, other
		// values just filter the local rows.
		statusInt = this.getIntent().getIntExtra("StatusType", 0);

		caseData = new CaseData();
		refreshReceiver = new RefreshReceiver();
		typeIdInt = globalvariablesp.getInt("LoginType", 0);
		// LoginType 0 is a user login keyed by UserID; any other type keys everything by DeviceID.
		if (typeIdInt == 0) {
			userIdInt = globalvariablesp.getInt("UserID", -1);
		} else {
			userIdInt = globalvariablesp.getInt("DeviceID", -1);
		}
		// The row key for this account is the id followed by the login type, e.g. id 25 with type
		// 0 gives "250".
		userStr = String.valueOf(userIdInt) + typeIdInt;

		// 初始化并获取数据
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		groupSQLiteDAL = new GroupSQLiteDAL();
		deviceDAL = new DeviceDAL();
		groupDAL = new GroupDAL();
		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
		groupData = new ArrayList<UserGroupModel>();
		deviceExpandableListAdapter = new DeviceExpandableListAdapter(
				HomeActivity.this);
		deviceExpandableListView = (ExpandableListView) findViewById(R.id.deviceExList);
		deviceExpandableListView.setAdapter(deviceExpandableListAdapter);

		mProgressDialogDownload = new ProgressDialog(this.getParent());
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Closing the dialog, including by the back key since it is cancelable,
						// stops the running fetch.
						asyncGetDeviceListGetGroupByUserID.cancel(true);
					}
				});

		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean firstUse = sp
				.getBoolean("firstUse_" + userIdInt + typeIdInt, true);
		compareOperateTime(statusInt, firstUse);

		// Group没有箭头图标
		deviceExpandableListView.setGroupIndicator(null);

		// 子项点击的动作
		deviceExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Log.i("STATUES", deviceData.get(groupPosition)
								.get(childPosition).status + "");
						// Status 0 and 4 block tracking; the toast adds that status's text from
						// CaseData.
						if (deviceData.get(groupPosition).get(childPosition).status != 0
								&& deviceData.get(groupPosition).get(
										childPosition).status != 4) {
							// For a user login the tapped device becomes the current one; a device
							// login already is that device, so only its type is stored.
							if (typeIdInt == 0) {
								globalvariablesp
										.edit()
										.putInt(
												"DeviceID",
												deviceData.get(groupPosition)
														.get(childPosition).id)
										.putString(
												"DeviceName",
												deviceData.get(groupPosition)
														.get(childPosition).name)
										.putString(
												"DeviceType",
												deviceData.get(groupPosition)
														.get(childPosition).type)
										.putInt(
												"DeviceStatus",
												deviceData.get(groupPosition)
														.get(childPosition).status)
										.commit();
							} else if (typeIdInt == 1) {
								globalvariablesp
										.edit()
										.putString(
												"DeviceType",
												deviceData.get(groupPosition)
														.get(childPosition).type)
										.commit();
							}
							// Both flags are stored for every login type before the tracking
							// screen opens.
							globalvariablesp
							.edit()
							.putInt("IsGT08", deviceData.get(groupPosition).get(childPosition).isGT08)
							.putInt("IsShowAcc", deviceData.get(groupPosition).get(childPosition).isShowAcc)
							.commit();

							Intent intent = new Intent(HomeActivity.this,
									TrackingTabhostActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(
									getApplicationContext(),
									res.getString(R.string.warming_NoTracking)
											+ caseData.returnStr(
													HomeActivity.this,
													"status",
													deviceData
															.get(groupPosition)
															.get(childPosition).status),
									Toast.LENGTH_LONG).show();
						}
						// Returning false leaves the click unconsumed.
						return false;
					}
				});
	}

	/**
	 * 获得显示数据，刷新listmap
	 * 
	 */
	private void getDataAndNotifid() {
		// Group rows are read first because getDeviceData needs them to build one device list per
		// group; expandGroup(0) throws when there are no groups, and the catch then skips it.
		try {
			getDeviceData(getGroupData());
			deviceExpandableListAdapter.notifyDataSetChanged();
			deviceExpandableListView.expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果SQL找不到默认分组，就手动添加一个默认分组
	 * 
	 */
	private void checkGroupDefaultAdd() {
		try {
			// Run after each deletion of this account's groups so the list always has a default
			// group.
			int defaultGroupCount = groupSQLiteDAL.selDefaultGroupByUserIdRInt(HomeActivity.this,
					userStr);
			if (defaultGroupCount == 0) {
				groupSQLiteDAL.addGroupDefault(HomeActivity.this, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得分组的数据，返回groupData
	 * 
	 * @return 返回groupData
	 */
	private ArrayList<UserGroupModel> getGroupData() {
		try {
			// On failure the previous groupData is kept and returned.
			groupData = groupSQLiteDAL.selAllGroup(HomeActivity.this, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupData;
	}

	/**
	 * 获得主分组里面的数据，返回deviceData
	 * 
	 * @return 返回deviceData
	 */
	private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(
			ArrayList<UserGroupModel> groupData) {
		try {
			// A fresh list is built each time so its positions stay in step with the groupData
			// just read.
			deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			for (int i = 0; i < groupData.size(); i++) {
				deviceData.add(deviceSQLiteDAL
						.selDeviceByGroupIDAndStatusInt(HomeActivity.this,
								groupData.get(i).id, statusInt, userStr));
			}
			// When the first group is empty, get(0) throws, the catch skips this write, and
			// deviceData is still returned complete.
			globalvariablesp
					.edit()
					.putInt("firstDeviceID",
							deviceData.get(0).get(0).id).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceData;
	}

	/**
	 * 判断操作界面时间距离上次查询车辆信息的时间，如果超过一定时间则重新查询
	 * 
	 * @param statusInt
	 * @param firstUse
	 */
	private void compareOperateTime(int statusInt, boolean firstUse) {
		int diffInt = 70;
		try {
			// Non-zero StatusType views only reload the local tables and never start the task.
			if (statusInt == 0) {
				if (firstUse) {
					// The flag is cleared before the fetch starts, so a failed first fetch is not
					// retried as a first use.
					sp.edit()
							.putBoolean(
									"firstUse_" + userIdInt + typeIdInt, false)
							.commit();
					mProgressDialogDownload.show();
					asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
					asyncGetDeviceListGetGroupByUserID.execute(0);
				} else {
					if (diffInt >= 60) {
						isAll = true;
						mProgressDialogDownload.show();
						asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
						asyncGetDeviceListGetGroupByUserID.execute(0);
					} else {
						diffInt = compareTimeStr(
								sp.getString("getStatusDataLastTime_"
										+ userIdInt + typeIdInt, null),
								getNowTimeStr());
						if (2 < diffInt) {
							isAll = false;
							mProgressDialogDownload.show();
							asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
							asyncGetDeviceListGetGroupByUserID.execute(0);
						} else {
							Toast.makeText(this,
									R.string.warming_Refresh_too_fast, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			} else {
				getDataAndNotifid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从系统当前时间
	 * 
	 * @return 返回string
	 */
	private String getNowTimeStr() {
		// Uses the same pattern that compareTimeStr parses; returns null only if formatting
		// throws.
		String nowTimeStr = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// 获取当前时间
			Date curDate = new Date(System.currentTimeMillis());
			nowTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}

	/**
	 * 计算两个时间字符串相差的分钟数
	 * 
	 * @param lastTimeStr
	 * @param nowTimeStr
	 * @return 返回int
	 */
	private int compareTimeStr(String lastTimeStr, String nowTimeStr) {
		// Whole minutes from lastTimeStr to nowTimeStr, truncated: 10:00:00 and 10:03:30 on the
		// same day differ by 210000 ms, giving 3. Any parse failure, such as a null lastTimeStr,
		// returns 0.
		int diffInt = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(nowTimeStr);
			Date d2 = df.parse(lastTimeStr);
			long diff = d1.getTime() - d2.getTime();
			diffInt = (int) (diff / (1000 * 60));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffInt;
	}

	/**
	 * Reads groupData and deviceData straight from the activity, so they must be reassigned before
	 * notifyDataSetChanged is called.
	 */
	class DeviceExpandableListAdapter extends BaseExpandableListAdapter {
		HomeActivity homeActivity;

		/**
		 * DeviceExpandableListAdapter
		 * @param homeActivity
		 */
		public DeviceExpandableListAdapter(HomeActivity homeActivity) {
			super();
			this.homeActivity = homeActivity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return deviceData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is given; the DevicesView holder stored
			// in the tag avoids repeated findViewById calls.
			DevicesView devicesView = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				devicesView = new DevicesView();

				devicesView._deviceName = (TextView) convertView
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
						.findViewById(R.id.deviceStatus_Image);

				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}
			res = getResources();
			
			// 设备数据
			imageId = caseData.returnDeviceListIconInt(HomeActivity.this, "icon",
					"status", deviceData.get(groupPosition).get(childPosition).icon,
							deviceData.get(groupPosition).get(childPosition).status);
			String statusStr = caseData.returnStr(HomeActivity.this, "status",
					deviceData.get(groupPosition).get(childPosition).status);
			devicesView._deviceName
					.setText(deviceData.get(groupPosition).get(childPosition).name);
			String carStr = deviceData.get(groupPosition).get(childPosition).car;
			// An empty plate string is replaced by the app_nocarnumber text.
			if (carStr.length() == 0) {
				carStr = res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(carStr);
			devicesView._deviceStatus.setText(statusStr);
			devicesView._deviceImage.setBackgroundResource(imageId);
			// Plate text colour follows the status: 1 uses movingcolor, 2 uses staticcolor, all
			// others offonlinecolor.
			if (deviceData.get(groupPosition).get(childPosition).status == 1)
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.movingcolor));
			else if (deviceData.get(groupPosition).get(childPosition).status == 2)
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.staticcolor));
			else
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.offonlinecolor));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return deviceData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			LayoutInflater inflater;
			GroupView groupView = null;
			String LanguageStr;
			if (convertView == null) {
				// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 把我们定义的布局赋给这个View
				convertView = inflater.inflate(R.layout.grouplist_item, null);
				groupView = new GroupView();
				groupView.groupImageView = (ImageView) convertView
						.findViewById(R.id.group_Image);
				groupView.groupTextView = (TextView) convertView
						.findViewById(R.id.group_Name);
				convertView.setTag(groupView);
			} else {
				groupView = (GroupView) convertView.getTag();
			}
			// The default group's stored Chinese name is shown only for a "zh" locale; other
			// locales get the app_defaultgroup string. Each label ends with two spaces and the
			// device count, e.g. a group "Fleet" with 3 devices shows "Fleet  3".
			if (groupData.get(groupPosition).name.equals("默认组")) {
				LanguageStr = Locale.getDefault().getLanguage();
				if (LanguageStr.equals("zh")) {
					groupView.groupTextView.setText(groupData.get(groupPosition).name
							+ "  " + getChildrenCount(groupPosition));
				} else {
					groupView.groupTextView.setText(res
							.getString(R.string.app_defaultgroup)
							+ "  "
							+ getChildrenCount(groupPosition));
				}
			} else {
				groupView.groupTextView.setText(groupData.get(groupPosition).name
						+ "  " + getChildrenCount(groupPosition));
			}
			// The arrow image follows the expanded state, since setGroupIndicator(null) removed
			// the built-in indicator.
			if (isExpanded)
				groupView.groupImageView
						.setImageResource(R.drawable.down_baijiantou);
			else
				groupView.groupImageView
						.setImageResource(R.drawable.right_huijiantou);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * 显示界面中设备列表项的控件
	 */
	static class DevicesView {
		/**
		 * Holds views looked up once per inflated row, reused through the view tag.
		 */
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}

	/**
	 * 显示界面中分组项的控件
	 */
	static class GroupView {
		/**
		 * Holds the group row's label and arrow image, reused through the view tag.
		 */
		TextView groupTextView;
		ImageView groupImageView;
	}

	class AsyncGetDeviceListGetGroupByUserID extends
			AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Both remote fetches always run; their states are kept in the outer fields and used
			// both here and in the return code.
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(HomeActivity.this, HomeActivity.this.userIdInt,
					HomeActivity.this.typeIdInt, isAll);
			groupDAL = new GroupDAL();
			groupDAL.getGroupData(HomeActivity.this, HomeActivity.this.userIdInt);
			stateDevice = deviceDAL.returnState();
			stateGroup = groupDAL.returnState();
			if (isAll) {// 获取所有元素
				try {
					// Device rows are replaced only after a successful fetch, deleted first so
					// removed devices disappear.
					if (stateDevice == 0) {
						deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);
						ArrayList<DeviceStatusModel> devicelist = deviceDAL
								.returnDeviceList();
						for (int i = 0; i < devicelist.size(); i++) {
							deviceSQLiteDAL.addDevices(HomeActivity.this,
									devicelist.get(i), userStr);
						}
					}
					// After a successful group fetch the default group is recreated before the
					// fetched groups are inserted; if the fetch fails, only the default group
					// remains.
					if (stateGroup == 0) {
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
						checkGroupDefaultAdd();
						ArrayList<UserGroupModel> grouplist = groupDAL
								.returnGroupList();
						for (int i = 0; i < grouplist.size(); i++) {
							groupSQLiteDAL.addGroup(HomeActivity.this,
									grouplist.get(i), userStr);
						}
					} else {
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
						checkGroupDefaultAdd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 只获取状态数据
				try {
					ArrayList<DeviceStatusSEModel> deviceSElist = new ArrayList<DeviceStatusSEModel>();
					ArrayList<UserGroupModel> grouplist = new ArrayList<UserGroupModel>();
					int deviceSElistCount = 0;
					int grouplistCount = 0;

					if (stateDevice == 0) {
						deviceSElist = deviceDAL.returnDeviceSEList();
						deviceSElistCount = deviceSElist.size();
					}
					if (stateGroup == 0) {
						grouplist = groupDAL.returnGroupList();
						grouplistCount = grouplist.size();
					}
					int deviceCount = deviceSQLiteDAL
							.selDeviceByUserStrRInt(HomeActivity.this, userStr);
					int groupCount = groupSQLiteDAL.selGroupByUserIdRInt(
							HomeActivity.this, userStr);
					// The +1 accounts for the locally added default group, which the server list
					// does not include. When the counts match, only status fields are updated in
					// place.
					if (deviceSElistCount == deviceCount
							&& grouplistCount + 1 == groupCount) { // 设备数量相同
																	// 分组数量相同
																	// 不更新分组
																	// 只更新状态
						for (int i = 0; i < deviceSElist.size(); i++) {
							deviceSQLiteDAL.updateDevicesByDeviceIDAll(
									HomeActivity.this, deviceSElist.get(i), userStr);
						}
					} else {
						// A count mismatch means devices or groups changed, so a full-reload task
						// is started instead.
						isAll = true;
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
						checkGroupDefaultAdd();
						mProgressDialogDownload.show();
						asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
						asyncGetDeviceListGetGroupByUserID.execute(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					getDataAndNotifid();
					mProgressDialogDownload.dismiss();
				}
			}
			Log.v("stateDevice", "stateDevice=" + stateDevice + ",stateGroup="
					+ stateGroup);
			// The result depends only on the device fetch when it succeeds: 0 whether or not
			// groups loaded; 2 for devices failed, groups loaded; 3 for both failed.
			if (stateDevice == 0 && stateGroup == 0) {
				return 0;
			} else if (stateDevice == 0 && stateGroup != 0) {
				return 0;
			} else if (stateDevice != 0 && stateGroup == 0) {
				return 2;
			} else if (stateDevice != 0 && stateGroup != 0) {
				return 3;
			} else {
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				try {
					// Counts are read from the rows just written, not from the fetched lists.
					all = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 0);
					Log.i("getDeviceData", all + "AsyncLoader全部");
					online = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 1);
					Log.i("getDeviceData", online + "AsyncLoader在线");
					outline = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 2);
					Log.i("getDeviceData", outline + "AsyncLoader离线");
					Intent intent = new Intent();
					// The counts go out as a broadcast with the extras "all", "online" and
					// "outline".
					intent.setAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
					intent.putExtra("all", all);
					intent.putExtra("online", online);
					intent.putExtra("outline", outline);
					sendBroadcast(intent);
					// A full reload stamps both last-fetch times; a status-only update stamps only
					// the status time.
					if (isAll) {
						sp.edit().putString(
								"getAllDataLastTime_" + userIdInt + typeIdInt,
								getNowTimeStr()).commit();
						sp.edit().putString(
								"getStatusDataLastTime_" + userIdInt + typeIdInt,
								getNowTimeStr()).commit();
					} else {
						sp.edit().putString(
								"getStatusDataLastTime_" + userIdInt + typeIdInt,
								getNowTimeStr()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result == 1) {

			} else if (result == 2) {
				Toast.makeText(HomeActivity.this, "获取设备信息失败...", Toast.LENGTH_SHORT)
						.show();
			} else if (result == 3) {
				Toast.makeText(HomeActivity.this, "获取设备、分组信息失败...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(HomeActivity.this, "获取信息失败...", Toast.LENGTH_SHORT)
						.show();
			}
			// The list is rebuilt from SQLite whatever the result, so a failed fetch still shows
			// the stored rows.
			getDataAndNotifid();
			if (asyncGetDeviceListGetGroupByUserID == this) { // 较新的刷新仍在进行时不关滚动框，以免其被取消
				mProgressDialogDownload.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome")) {
				// Repeats onCreate's check, reading the first-use flag again since an earlier
				// fetch may have cleared it.
				boolean firstUse = sp.getBoolean("firstUse_" + userIdInt
						+ typeIdInt, true);
				compareOperateTime(statusInt, firstUse);
			}
		}
	}

	@Override
	protected void onResume() {
		try {
			// The list is reloaded from the local tables on every resume, picking up changes made
			// elsewhere.
			getDataAndNotifid();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
			registerReceiver(refreshReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Matches the registration in onResume; the receiver is therefore only active while the
		// activity is in the foreground.
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}
}
