/*
 * Shows a paged list of fault or alarm records for the current device, filled first from a local
 * SQLite cache and then page by page from GetFaultListDAL. A worker thread fetches the page
 * numbered pageNo and posts to reNewListHandler. That handler reads the DAL's state and rows on
 * the UI thread, appends them to faultList, advances pageNo and rewrites the cache when page 1 or
 * 2 arrives. The listNow flag lets one fetch run at a time, and listMore stops further fetches
 * once a short or empty page comes back. Scrolling the loading footer into view or tapping the
 * refresh icon starts the next fetch.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FaultListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetFaultListDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FaultListActivity extends Activity{
	private ListView myfaultLv;
	private TextView _textView;
	private FaultListAdapter fla;
	private List<FaultModel> faultList;
	private String toastStr,userStr,timeZone;
	private GetFaultListDAL getFaultListDAL;
	private FaultListSQLiteDAL faultListSQLiteDAL;
	private CaseData _caseData; 
	private Context context;
	/**
	 * pageNo is the next page to request, starting at 1. pageCount is the page size from AppData
	 * and also the threshold that marks the last page. ID copies deviceId and is the device sent
	 * with every request.
	 */
	private int pageNo = 1,state,pageCount,deviceId,ID;
	private ImageView back,reNew;
	private TextView headerTitle;
	private RelativeLayout listvFooter;
	/**
	 * listMore stays true until a page returns fewer than pageCount rows or none. listNow is true
	 * while a fetch is in flight and is cleared only in reNewListHandler.
	 */
	private boolean listMore = true,listNow = false;
	private AppData appData;
	/**
	 * This is the last worker started by reNewList; the scroll listener checks its state before
	 * starting another.
	 */
	private Thread reNewThread;
	private int warnType;//报警列表和故障列表复用此页面
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faultlist);
		appData=(AppData) getApplicationContext();
		context = this;
		_caseData = new CaseData();
		getFaultListDAL = new GetFaultListDAL();
		faultListSQLiteDAL = new FaultListSQLiteDAL();
		warnType=getIntent().getIntExtra("Type", 0);
		pageCount = appData.getPageSize();
		timeZone = appData.getTimeZone();
		
		back = (ImageView) this.findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.back);
		myfaultLv = (ListView) this.findViewById(R.id.faultList_ListView);
		deviceId = appData.getDeviceID();
		ID = deviceId;
		back.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams CC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);  
        CC.setMargins(0, 0, 0, 0);
        myfaultLv.setLayoutParams(CC);
		
        // For example, device 57 with Type 1 gives the key "571", so the two list kinds cached for
        // one device stay apart.
        userStr = new StringBuilder().append(ID).append(warnType).toString();//复用此页面，加入报警类型在用户ID后面作为缓存表名的后缀
        
		reNew = (ImageView) this.findViewById(R.id.main_title_button_right);
		reNew.setImageResource(R.drawable.refresh);
		reNew.setVisibility(View.VISIBLE);
		headerTitle = (TextView) this.findViewById(R.id.main_title_textview_center);
		headerTitle.setText(R.string.app_warmlist);
		headerTitle.setVisibility(View.VISIBLE);
		
		// ListView counts the footer as its last row in getCount(), which the scroll listener
		// relies on; the adapter sets the footer's text.
		listvFooter = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_loading, null);
		myfaultLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);
		
		faultList = new LinkedList<FaultModel>();
		fla = new FaultListAdapter(this);
		myfaultLv.setAdapter(fla);
		
		// This runs after the adapter is set. If the cache holds rows, pageNo becomes 2 so the
		// next fetch asks for page 2; otherwise page 1 is fetched at once.
		getDataFromSQLite();
		
		myfaultLv.setTextFilterEnabled(true);
		myfaultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
    			
    		}
        });
		myfaultLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

			// 滑动过程调用
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// 滑动停止调用
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 1.第一次调用必须符合条件：当前的最后一个可见item的位置 == 适配器中的最后一个item
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Because the footer is counted in view.getCount(), the last child on
						// screen here is the footer, and its screen y tells a new stop from a
						// repeated one.
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];
						// 2.第二次调用的时候，要保证当前view和第一次调用的view不同（position,y 坐标变了）
						if (view.getLastVisiblePosition() != getLastVisiblePosition
								&& lastVisiblePositionY != y) {
							// 记录此次调用的Position和y坐标，下一次比较
							getLastVisiblePosition = view
									.getLastVisiblePosition();
							lastVisiblePositionY = y;
							if (reNewThread == null){
								// The message is handled after this callback returns, by which
								// time reNewList has set listNow, so the redraw shows the loading
								// text in the footer.
								reNewHandler.sendEmptyMessage(0);
								reNewList();
							}
							else{
								// Later fetches need both more pages and the previous worker
								// finished; a running worker or listMore being false leaves the
								// list unchanged.
								if(listMore && reNewThread.getState() == Thread.State.TERMINATED){
									reNewHandler.sendEmptyMessage(0);
									reNewList();
								}
							}
						}else{
							// 3.滚动在最后一个item，会一直触发onScrollStateChanged，所以要重置lastY和lastPosition，保证pull receiver始终被触发。
							getLastVisiblePosition = 0;
							lastVisiblePositionY = 0;
						}
					} else {
						// 4.没有在最后一个item，重置lastY和lastPosition
						getLastVisiblePosition = 0;
						lastVisiblePositionY = 0;
					}
				}
			}
		});
		reNew.setOnClickListener(new View.OnClickListener() {
   			
			@Override
			public void onClick(View v) {
				// Refresh drops the shown rows and restarts at page 1, so the reply clears and
				// rewrites the cache. If a fetch is already running, reNewList starts nothing.
				faultList.clear();
				fla.notifyDataSetChanged();
				pageNo = 1;
				listMore = true;
				reNewList();
			}

   		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FaultListActivity.this.finish();

			}
		});
	}

	/* 读取数据库告警列表 */
	private List<FaultModel> getDataFromSQLite(){
		try{
			// This replaces the faultList reference; the adapter reads the field on every call, so
			// it sees the cached rows.
			faultList=faultListSQLiteDAL.selFault(context,userStr);
			if (faultList.size() == 0) reNewList();
			else pageNo++;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return faultList;
	}
	
	/* 更新列表，线程调用处 */
	private void reNewList(){
		try{
			if (!listNow){
				listNow = true;
				reNewThread = new Thread(){
	        		public void run(){
	        			// This runs off the UI thread, and the result is not carried in the
	        			// message: reNewListHandler reads it back from getFaultListDAL.
	        			getFaultListDAL.getFaultListData(context,ID,pageNo,pageCount,timeZone);
	        			Message msg = reNewListHandler.obtainMessage();
	        			reNewListHandler.sendMessage(msg);
	        		}
	        	};
	        	reNewThread.start();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/* 刷新列表显示 */
    final Handler reNewHandler = new Handler() {
        // It only redraws, so that the footer text is recomputed from listMore and listNow.
        public void handleMessage(Message msg) {
        	fla.notifyDataSetChanged();
        }
    };
	/* 更新列表，线程回调处 */
    final Handler reNewListHandler = new Handler() {
        // The handler is created in a field initializer on the UI thread, so handleMessage runs
        // there and may touch faultList and the views.
        public void handleMessage(Message msg) {
        	try{
        		// A state of 0 means success. Any other value is turned into text by CaseData and
        		// shown as a toast, leaving pageNo and listMore as they were so the same page can
        		// be asked for again.
        		state =getFaultListDAL.returnState();
        		if (state == 0){
        			ArrayList<FaultModel> faultlist = getFaultListDAL.returnFaultList();
        			int total=faultlist.size();
        			if(total>0){
	        			// For example, with pageCount 20 a page of 7 rows is taken as the last
	        			// one, while exactly 20 rows leaves listMore true and the next page may
	        			// come back empty.
	        			if (total < pageCount) listMore = false;
	        			if (pageNo == 1)faultListSQLiteDAL.delFaultList(context, userStr);/*从第一页添加数据时，首先删除数据库里的原数据，也可避免重复添加数据*/
	        			else if (pageNo == 2)new AsyncGetData().execute(0);/*从第二页添加数据时，更改第一页的读取时间和数据*/
        				// Each row is copied field by field into a new FaultModel before it is
        				// appended.
        				for(int i=0; i<total; i++){
        					FaultModel fm = new FaultModel();
        					fm.id = faultlist.get(i).id;
        					fm.deviceUtcTimeStr = faultlist.get(i).deviceUtcTimeStr;
        					fm.faultCodeStr = faultlist.get(i).faultCodeStr;
        					fm.faultDetailStr = faultlist.get(i).faultDetailStr;
        					faultList.add(fm);
        					// Only first-page rows are cached, with one AsyncSQL task per row,
        					// after the table was cleared above.
        					if(pageNo == 1)new AsyncSQL().execute(fm);/*数据库添加新列表*/
        				}
	        			// pageNo moves on only when rows arrived; an empty page sets listMore to
	        			// false and keeps pageNo.
	        			pageNo++;
	        			fla.notifyDataSetChanged();
        			}
        			else listMore = false;
        			listNow = false;
        			fla.notifyDataSetChanged();
        		}
        		else{
        			listNow = false;
        			toastStr = _caseData.returnStr(context, "state", state);
    				Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
        		}
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
    };
    
    /* 重新获取第一页数据并写入数据库 */
  	class AsyncGetData extends AsyncTask<Integer,  Integer, Integer> {
  		/**
  		 * This fetches page 1 again with a local GetFaultListDAL rather than the shared field,
  		 * then replaces the cached table with it. The table is cleared only when the new page has
  		 * rows, so a failed or empty reply keeps the old cache.
  		 */
  		protected Integer doInBackground(Integer... params) {
  			try {
  				GetFaultListDAL getFaultListDAL = new GetFaultListDAL();
  				getFaultListDAL.getFaultListData(context,ID,1,pageCount,timeZone);
  	    		int state =getFaultListDAL.returnState();
  	    		if (state == 0){
  	    			ArrayList<FaultModel> faultlist = getFaultListDAL.returnFaultList();
  	    			int total=faultlist.size();
  	    			if(total>0){
  	    				faultListSQLiteDAL.delFaultList(context, userStr);
  	    				for(int i=0; i<total; i++){
	    					FaultModel fm = new FaultModel();
	    					fm.id = faultlist.get(i).id;
	    					fm.deviceUtcTimeStr = faultlist.get(i).deviceUtcTimeStr;
	    					fm.faultCodeStr = faultlist.get(i).faultCodeStr;
	    					fm.faultDetailStr = faultlist.get(i).faultDetailStr;
	    					faultListSQLiteDAL.addFaultList(context, fm, userStr);
	    				}
      				}
  	    		}
  			} catch (Exception ex) {
  				ex.printStackTrace();
  			}
  			return null;
  		}

  		/**
  		 * This task does not change faultList, so this only redraws.
  		 */
  		protected void onPostExecute(Integer i){
  			try {
  				fla.notifyDataSetChanged();
  			} catch (Exception ex) {
  				ex.printStackTrace();
  			}
  		}
  	}

  	/* 添加新数据到数据库 */
  	class AsyncSQL extends AsyncTask<FaultModel,  Integer, Integer> {
  		/**
  		 * It writes one row under the userStr key and returns null, since no result is used.
  		 */
  		protected Integer doInBackground(FaultModel... faultModel) {
  			try {
  				faultListSQLiteDAL.addFaultList(context, faultModel[0], userStr);
  			} catch (Exception ex) {
  				ex.printStackTrace();
  			}
  			return null;
  		}
  	}


	/**
	 * The adapter reads faultList through the outer field each time, so replacing or clearing the
	 * list shows after notifyDataSetChanged.
	 */
	private class FaultListAdapter extends BaseAdapter {
		private Context mContext;

		public FaultListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The footer is not counted here, because ListView adds it on top.
		 */
		public int getCount() {
			return faultList.size();
		}

		/**
		 * It returns the position, not the FaultModel.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When convertView is given, it and its ViewFault tag are reused, so findViewById runs
		 * only for newly inflated rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewFault vf;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.faultlist_item, parent, false);
				vf = new ViewFault();
				vf._faultCode = (TextView) convertView.findViewById(R.id.faultlist_faultCode_content);
				vf._faultTime = (TextView) convertView.findViewById(R.id.faultlist_faultTime_content);
				vf._faultDetail = (TextView) convertView.findViewById(R.id.faultlist_faultDetail_content);
				convertView.setTag(vf);
			}
			else
				vf = (ViewFault) convertView.getTag();

			vf._faultCode.setText(faultList.get(position).faultCodeStr);
			vf._faultTime.setText(faultList.get(position).deviceUtcTimeStr);
			vf._faultDetail.setText(faultList.get(position).faultDetailStr);
			// Each bound row also resets the footer text. With an empty list no row is bound, and
			// the footer keeps its previous text.
			if(listMore){
				if(!listNow)_textView.setText(R.string.list_more);//若有更多页更新列表，显示加载更多
				else _textView.setText(R.string.list_loading);//显示正在加载页面
			}
			else
				_textView.setText(R.string.list_nomoredata);//没有更多页，显示没有更多页面

			return convertView;
		}

	}
	
	/**
	 * The row holder is stored as the view's tag to cache the three text views.
	 */
	static class ViewFault {
		TextView _faultCode;
		TextView _faultTime;
		TextView _faultDetail;
	}
}
