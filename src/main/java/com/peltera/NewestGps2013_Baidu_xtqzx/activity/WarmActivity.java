/*
 * Shows a paged list of alarms for a user (intent extra Type 0) or a device (Type 1), with the IDs
 * and the time zone read from the "globalvariable" shared preferences. AsyncGetWarmData fetches
 * one page of pageCount rows from GetWarmListDAL and appends it to warmList. Scrolling to the
 * footer requests the next page. The title refresh button clears the list and reloads from page 1.
 * onPause cancels the running task, and onResume restarts it if a load was left unfinished. The
 * flags loadfinish and loadMore gate every load. Tapping a row opens WarmLocationActivity with
 * that alarm's ID and address.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetWarmListDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 类说明：报警列表 主要功能： 1，加载报警列表 2，点击列表跳转到报警地图上
 */
public class WarmActivity extends Activity {

	private SharedPreferences globalvariablesp; // 全局变量
	private CaseData caseData; // 数据封装类
	private int userId;// 用户ID
	private int deviceId;// 车辆ID
	/**
	 * Set to userId or deviceId depending on typeId and sent to the DAL. If Type is neither 0 nor
	 * 1 it stays 0.
	 */
	private int ID;// userID、deviceID
	private int typeId;// 用户或者车辆类型,用户时为0，车辆时为1
	private int pageCount; // 一次最多加载多少条数据
	private int pageNo; // 当前页码
	private int notificationType; // 推送报警类型
	private String userStr; // userstr为userId、deviceId拼接的字符串

	private String timeZone; // 当前时区
	private ImageView warmBackBtn; // 标题栏返回按钮
	private RelativeLayout listvFooter; // 报警列表listview 底部
	private TextView _textView; // 加载更多文本框

	/**
	 * False while a page load is in flight. It is set back to true only in onPostExecute, so a
	 * cancelled load leaves it false.
	 */
	private boolean loadfinish = true; // 一次加载结束 用于listview分页加载
	/**
	 * Becomes false after a short or failed page, which stops scroll loading until refresh sets it
	 * again.
	 */
	private boolean loadMore = true; // 是否还有更多信息 用于listview分页加载

	private GetWarmListDAL getWarmListDal; // 报警列表数据DAL
	private List<WarmListModel> warmList; // 报警列表Model
	/**
	 * Written in doInBackground and read in onPostExecute, so it carries the page from the
	 * background thread to the main thread.
	 */
	private List<WarmListModel> warmListUp; // 本次加载的报警列表Model

	private ImageView warmRefreshBtn; // 报警刷新按钮
	private TextView tittleTxt; // 报警列表标题
	private ListView warmLv; // 报警列表控件

	private String notificationTypeStr;
	private Resources res;
	private AsyncGetWarmData asyncGetWarmData;// 用于加载更多下拉数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);

		// Each scroll-triggered load increments pageNo first, so the first such load asks for page
		// 1.
		pageNo = 0; // 首页的默认的页码数为0

		globalvariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		caseData = new CaseData();
		getWarmListDal = new GetWarmListDAL();

		// An unexecuted instance, so onPause, onResume and refresh always have a task to cancel or
		// test, even before the first load.
		asyncGetWarmData = new AsyncGetWarmData();

		typeId = this.getIntent().getIntExtra("Type", 0);// 用户或者车辆类型,用户时为0，车辆时为1
		Log.v("typeId", typeId + "");
		// Page size; onPostExecute also compares the returned row count to it to decide whether
		// more pages exist.
		pageCount = 10;
		// 全局变量的时区
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");

		// 找布局控件
		warmBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);// 返回按钮
		warmLv = (ListView) findViewById(R.id.warmList_ListView);// 报警列表控件

		// User mode: the back button appears only when the backBtn extra is 1, and the list
		// margins are then reset to zero.
		if (typeId == 0)// as the user
		{
			userId = globalvariablesp.getInt("UserID", -1);// 用户ID
			ID = userId;
			if (this.getIntent().getIntExtra("backBtn", 0) == 1)// 判断是否显示返回按钮
			{
				warmBackBtn.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			} else {
				warmBackBtn.setVisibility(View.GONE);
			}
		}
		// Device mode: the back button is made visible unless the Where extra is 1, and the
		// backBtn extra only controls the list layout.
		if (typeId == 1)// as the device
		{
			deviceId = globalvariablesp.getInt("DeviceID", -1);// 车辆ID
			ID = deviceId;
			if (this.getIntent().getIntExtra("Where", 0) != 1)// 判断是否显示返回按钮
			{
				warmBackBtn.setVisibility(View.VISIBLE);
			}
			if (this.getIntent().getIntExtra("backBtn", 0) == 1)// 判断是否调整列表布局
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}

		// E.g. ID 57 and typeId 1 give "571".
		userStr = "" + ID + typeId;
		warmRefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);// 刷新按钮
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);// 刷新按钮
		warmRefreshBtn.setVisibility(View.VISIBLE);
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);// 列表标题
		tittleTxt.setText(R.string.app_warmlist);
		tittleTxt.setVisibility(View.VISIBLE);

		// 报警列表底部加载更多
		listvFooter = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_loading, null);
		// The footer shows the loading status text and is added before setAdapter, which older
		// ListView versions require.
		warmLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);

		warmList = new LinkedList<WarmListModel>();
		warmListUp = new LinkedList<WarmListModel>();
		warmListAdapter = new WarmListAdapter(this);
		warmLv.setAdapter(warmListAdapter);// 配置适配器
		warmLv.setTextFilterEnabled(true);// 开启过滤功能

		// 报警列表内点击事件 显示在地图上
		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent(WarmActivity.this,
							WarmLocationActivity.class);
					// The footer's position equals warmList.size(), so tapping it makes get throw,
					// and the catch below swallows the exception.
					intent.putExtra("ExceptionID", warmList.get(position).id);// 报警ID
					intent.putExtra("Adress", warmList.get(position).adress);// 显示报警地址
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 报警列表翻页滑动方式加载数据
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. 10 rows plus the footer give totalItemCount 11, so a load starts when the
				// last visible position is 10, the footer.
				int lastItemid = warmLv.getLastVisiblePosition(); // 获取当前屏幕最后Item的ID

				// 最后一个可见Item为列表最后一项且列表不为空
				// loadfinish为true即以前的线程已经结束
				// loadMore为true有更多的记录时才加载
				if (lastItemid + 1 == totalItemCount && totalItemCount > 0
						&& loadfinish && loadMore) {
					// Cleared before execute so further onScroll calls during this load do not
					// start another one.
					loadfinish = false;// 开关变量，此变量控制防止出现同时开多个线程
					_textView.setText(R.string.list_loading);// 显示更新数据
					// Incremented before execute because the background task reads pageNo when it
					// runs.
					pageNo = pageNo + 1;
					asyncGetWarmData = new AsyncGetWarmData();
					asyncGetWarmData.execute(0);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// 列表刷新
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除List中的数据
				warmList.clear();
				// Refreshes the adapter at once so the cleared rows disappear before the new page
				// arrives.
				warmListAdapter.notifyDataSetChanged();
				loadMore = true; // 重新获得更多信息
				loadfinish = false; // 加载中，防止滑动时重复加载
				// Page 1, the same page the first scroll load requests.
				pageNo = 1; // 从第一页重新加载

				// A task cancelled this way never reaches onPostExecute (AsyncTask calls
				// onCancelled instead), so its rows are not appended to the new list.
				asyncGetWarmData.cancel(true); // 未完成的加载不再添加到列表
				asyncGetWarmData = new AsyncGetWarmData();
				asyncGetWarmData.execute(0);
			}
		});

		// 点击返回事件
		warmBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		// Cancelling here leaves loadfinish false for an interrupted load, which onResume uses to
		// detect it.
		asyncGetWarmData.cancel(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts with the same pageNo, so the interrupted page is requested again rather than
		// skipped.
		if (asyncGetWarmData.isCancelled() && !loadfinish) {// 暂停时取消的加载重新开始
			asyncGetWarmData = new AsyncGetWarmData();
			asyncGetWarmData.execute(0);
		}
	}

	/**
	 * 加载报警列表数据
	 */
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// -1 marks failure; onPostExecute treats any negative result as an error.
			int count = -1;
			try {
				getWarmListDal.getWarmListData(WarmActivity.this, ID, pageNo,
						pageCount, typeId, timeZone);
				warmListUp = getWarmListDal.returnWarmList();
				count = warmListUp.size();
			} catch (Exception ex) {
				ex.printStackTrace();
				// An empty list, so onPostExecute appends nothing after a failure.
				warmListUp = new LinkedList<WarmListModel>(); // 出错时不添加上次的数据
			}
			return count;

		}

		@Override
		protected void onPostExecute(Integer result) {
			// E.g. with pageCount 10, a result of 7 shows "no more data" and stops paging, while a
			// result of 10 keeps paging on.
			if (result < 0) {// 加载失败，显示获取数据失败，可刷新重新加载
				loadMore = false;
				_textView.setText(R.string.state_2002);
			} else if (result < pageCount) {// 如果返回记录数小于一次更新记录数，listView最后一个Item显示没有更多数据
				loadMore = false;
				_textView.setText(R.string.list_nomoredata);
			} else {
				_textView.setText(R.string.list_more);
			}
			try {
				// New rows are appended after the existing ones, so warmList holds the pages in
				// the order they were loaded.
				warmList.addAll(warmListUp);
				warmListAdapter.notifyDataSetChanged();
				loadfinish = true; // 当前的线程结束
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 报警列表Adapter
	 */
	private WarmListAdapter warmListAdapter;

	/**
	 * Binds warmList to the row layout. Positions index warmList directly, and the footer is
	 * handled by ListView.
	 */
	private class WarmListAdapter extends BaseAdapter {
		private Context mContext;

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			// Counts only the data rows; ListView accounts for the footer on its own.
			return warmList.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the model; the click handler reads warmList itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored in the view's tag, so findViewById runs only when a new row
		 * view is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWarm v = null;
			// 复用已有的convertView
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.warmlist_item, parent, false);
				v = new ViewWarm();
				v._deviceName = (TextView) convertView
						.findViewById(R.id.warmList_deviceName); // 车辆名称
				v._deviceModel = (TextView) convertView
						.findViewById(R.id.warmList_deviceModel);// 车辆型号
				v._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);// 推送事件类型
				v._geoName = (TextView) convertView
						.findViewById(R.id.warmList_geoName);// 地理围栏名称
				v._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);// 发生时间
				v._createDate = (TextView) convertView
						.findViewById(R.id.warmList_createDate);// 接收时间
				convertView.setTag(v);
			} else {
				v = (ViewWarm) convertView.getTag();
			}

			res = getResources();
			v._deviceName.setText(res
					.getText(R.string.warmlist_deviceName)
					+ warmList.get(position).name);// 车辆名称
			v._deviceModel.setText(res
					.getText(R.string.warmlist_deviceModel)
					+ warmList.get(position).model);// 车辆型号

			// 根据推送类型设置报警类型文本
			notificationType = warmList.get(position).notificationType;
			notificationTypeStr = caseData.returnStr(WarmActivity.this,
					"notificationType",
					warmList.get(position).notificationType);
			// Types 1 and 2 are fence alarms. With a fence number, the text says enter ("进") or
			// exit ("出"), e.g. type 1 with fenceNo 3 gives the label plus "进3号围栏".
			if (notificationType == 1 || notificationType == 2) {
				// A blank or whitespace-only fence name hides the fence row.
				if (warmList.get(position).geoName.trim().equals("")) {
					v._geoName.setVisibility(View.GONE);
				} else {
					v._geoName.setVisibility(View.VISIBLE);
					v._geoName.setText(res
							.getText(R.string.warmlist_geoName)
							+ warmList.get(position).geoName);// 地理围栏
				}
				// fenceNo -1 means no number, so the text comes from CaseData instead.
				if (warmList.get(position).fenceNo != -1) {
					if (notificationType == 1) {
						v._notificationType.setText(res
								.getText(R.string.warmlist_notificationType)
								+ "进"
								+ warmList.get(position).fenceNo
								+ "号围栏");
					} else if (notificationType == 2) {
						v._notificationType.setText(res
								.getText(R.string.warmlist_notificationType)
								+ "出"
								+ warmList.get(position).fenceNo
								+ "号围栏");
					}
				} else {
					v._notificationType.setText(res
							.getText(R.string.warmlist_notificationType)
							+ notificationTypeStr);
				}

			} else {
				v._geoName.setVisibility(View.GONE);
				// When CaseData yields an empty string for the type, the raw number is shown, e.g.
				// type 9 gives the label plus "9".
				if (notificationTypeStr.equals("")) {
					v._notificationType.setText(res
							.getText(R.string.warmlist_notificationType)
							+ String.valueOf(notificationType));// 推送类型
				} else {
					v._notificationType.setText(res
							.getText(R.string.warmlist_notificationType)
							+ notificationTypeStr);// 推送类型
				}

			}
			v._deviceDate.setText(res
					.getText(R.string.warmlist_deviceDate)
					+ warmList.get(position).deviceDate);// 发生时间
			v._createDate.setText(res
					.getText(R.string.warmlist_createDate)
					+ warmList.get(position).createDate); // 接收时间
			return convertView;
		}
	}

	/**
	 * 报警ListView提高效率静态类
	 */
	static class ViewWarm {
		TextView _deviceName;// 车辆名称
		TextView _deviceModel;// 车辆型号
		TextView _notificationType;// 推送事件类型
		TextView _geoName;// 地理围栏名称
		TextView _deviceDate;// 发生时间
		TextView _createDate; // 接收时间
	}
}
