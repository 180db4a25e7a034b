/*
 * Shows a three-row menu to add, delete or query the family numbers of the device whose ID is
 * stored in shared preferences, then sends the matching command and waits for the device's reply.
 * Tapping a row opens a popup from popoFilterMenu, which works in a mode chosen by the row.
 * Confirming starts AsyncSendOrder, which calls one DAL on a background thread. Its onPostExecute
 * treats any result except three fixed error texts as a command ID and starts AsyncGetResponse,
 * which polls for the reply and shows it in the same popup in message mode 100. Input reaches the
 * background tasks through the number fields and commandID, and one progress dialog stays up
 * across both tasks.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberDeleteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetFamilyNumberActivity extends Activity {
	
	/**
	 * listIcon and listText are paired by index, and getData copies them in order, so list
	 * positions 0, 1 and 2 become popup modes 1, 2 and 3 in the item click handler.
	 */
	private static int[] listIcon=new int[]{R.drawable.familyadd_old,
		R.drawable.familydelect_old,R.drawable.familysearch_old};
	private static String listText[]={"添加亲情号码","根据序号删除亲情号码","查询设置的亲情号码"};
	
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	
	private Dialog dialog;
	
	private String contentStr;
	
	private List<Integer> icon;
	private List<String> data;
	
	private TextView tittleCenterTxt;
	private ImageView trackingBackBtn, titleleftline;
	private ListView checkingListView;
	
	private SharedPreferences globalvariablesp;
	private int deviceIDInt;
	private String deviceType;
	
	private Context context;
	private CheckingListAdapter checkingListAdapter;
	private GetResponseDAL getResponseDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Set from the send result in AsyncSendOrder.onPostExecute and read on every poll by
	 * AsyncGetResponse, so the poll task must start only after it is assigned.
	 */
	private String commandID;
	private Resources res;
	
	/**
	 * number1 and number2 hold the trimmed text of the add popup; number11 and number22 hold "1"
	 * or "2" while the matching delete checkbox is ticked, else empty. AsyncSendOrder reads them
	 * on its background thread, so they must be set before execute is called.
	 */
	private String number1="";
	private String number2="";
	private String number11="";
	private String number22="";
	private String number33="";
	private String number44="";
	
	private AppData appData;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.ordersetview);
	    
	    // Must be loaded before init(), which reads DeviceID and DeviceType from it.
	    globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	    context = this;
	    checkingListAdapter = new CheckingListAdapter();
	    getResponseDAL = new GetResponseDAL();
	    
	    res=getResources();
	    
	    // Order matters: init finds the views, setListener needs trackingBackBtn from init, and
	    // getData fills data and icon before the adapter is attached below.
	    init();
	    setListener();
	    getData();
	    
	    checkingListView.setAdapter(checkingListAdapter);
	    
	    mProgressDialogSend = new ProgressDialog(context);
	    mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
	    mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialogSend.setCancelable(true);
	    // The dialog is shown only right after asyncSendOrder is assigned, so it is set when this
	    // runs; the poll task exists only once a send has succeeded, hence its null check.
	    // Cancelling with true interrupts a poll that is sleeping.
	    mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					asyncSendOrder.cancel(true);
					if (asyncGetResponse != null)
						asyncGetResponse.cancel(true);
				}
		});
	    checkingListView.setOnItemClickListener(new OnItemClickListener() {
		    public void onItemClick(
		    		AdapterView<?> parent, View view, int position, long id) 
		    {
		    	// Ignores any position past the three menu rows.
		    	if(position <= data.size()-1)
		    	{
		    		switch(position)
		    		{
		    			 //亲情号码设置
		    			case 0:
		    				popoFilterMenu("请填写情亲号码",1);
		    				break;
				    	case 1:
		    				popoFilterMenu("请选择要删除的情亲号码",2);
							break;
						//亲情号码查询
				    	case 2:
		    				popoFilterMenu("您确定要下发查询亲情号码指令吗",3);
							break;
				    	default:
				    		break;
		    		}
		    	}
		    }
		});
	}
	
	/**
	 * One layout serves four modes, with text as the title: 1 (add) keeps both edit fields; 2
	 * (delete) hides them and shows the two checkboxes; 3 (query) hides the fields; 100 shows a
	 * message only, hides Cancel, and its confirm just closes the popup.
	 */
	private void popoFilterMenu(String text, final int mark)
	{
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView=inflater.inflate(R.layout.familynumberview, null, true);
		
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		final EditText edittext1=(EditText)menuView.findViewById(R.id.familynumber1);
		final EditText edittext2=(EditText)menuView.findViewById(R.id.familynumber2);
		
		final CheckBox delectnumber1=(CheckBox)menuView.findViewById(R.id.delnumber1);
		final CheckBox delectnumber2=(CheckBox)menuView.findViewById(R.id.delnumber2);
		
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		
		titleTxt.setText(text);
		
		if(mark == 3)
		{
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
		}
		else if(mark == 2)
		{
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			
			delectnumber1.setVisibility(View.VISIBLE);
			delectnumber2.setVisibility(View.VISIBLE);
		}
		else if(mark == 100) {
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			
			cancle.setVisibility(View.GONE);
		}
		// Cleared on every open so a selection from an earlier delete popup is not sent with a new
		// one; the checkbox listeners below set them again.
		number11="";
		number22="";
		
		delectnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//若要删除被选亲情号码
					number11="1";
				}else{
					//若选中后，又取消选中
					number11="";
				}
			}
		});
		
		delectnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//若要删除被选亲情号码
					number22="2";
				}else{
					//若选中后，又取消选中
					number22="";
				}
			}
		});
		confirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Read in every mode, but only the add command uses these values.
				number1="";
				number2="";
				number1=edittext1.getText().toString().trim();
				number2=edittext2.getText().toString().trim();
				// At least one number is needed, and any non-empty number must have at least three
				// characters after trimming. For example "12" with "" is rejected, while "" with
				// "123" passes and sends an empty number1.
				if(mark == 1)
				{
					if(edittext1.getText().toString().trim().length()==0 && edittext2.getText().toString().trim().length()==0){
						
						Toast.makeText(context, "情亲号码不能为空!", Toast.LENGTH_SHORT).show();
					}
					else if((number1.length() != 0 && number1.length() < 3) 
							|| (number2.length() != 0 && number2.length() < 3))
					{
						Toast.makeText(context, "号码输入不符合格式,请重新输入！", Toast.LENGTH_LONG).show();
					}
					else{
					// The popup closes and the progress dialog appears only after the task starts;
					// failed checks leave the popup open for correction.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(1);
					popupWindow.dismiss();
					mProgressDialogSend.show();
					}
				}
				else if(mark == 2)
				{
					// At least one box must be ticked; the unticked slot is sent as an empty
					// string.
					if(number11.equals("") && number22.equals("")){
						Toast.makeText(context, "请选择要删除的亲情号码！", Toast.LENGTH_SHORT).show();
					}
					else{
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(2);
					popupWindow.dismiss();
					mProgressDialogSend.show();
					}
				}
				else if(mark == 3)
				{
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}
				else if(mark == 100)
					popupWindow.dismiss();
			}
	    });

		cancle.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
	    });
		// Each call replaces the field with a new focusable popup centred over the title view; the
		// confirm and cancel handlers dismiss whatever popup the field holds when they run.
		popupWindow=new PopupWindow(menuView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER,0,0);
		popupWindow.update();
	}
	
	/**
	 * Builds a one-button alert showing content and keeps it in the dialog field.
	 */
	private void AlertDialogResponseContent(String content) {

		Builder builder = new Builder(this);

		builder.setMessage(content);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * With no stored ID, deviceIDInt is -1 and is passed unchanged to the DAL calls.
	 */
	private void init()
	{
		appData = (AppData) getApplication();
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("亲情号码设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		
		checkingListView = (ListView) findViewById(R.id.checkingListView);
	}
	
	private void setListener()
	{
		trackingBackBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					finish();
			}
	    });
	}
	
	/**
	 * Rebuilds both lists from the static arrays; the returned list is the same object as the data
	 * field.
	 */
	private List<String> getData(){

		data=new ArrayList<String>();
		icon=new ArrayList<Integer>();
		
		data.add(listText[0]);
		data.add(listText[1]);
		data.add(listText[2]);
		
		icon.add(listIcon[0]);
		icon.add(listIcon[1]);
		icon.add(listIcon[2]);
		
		return data;
	}
	
	private class CheckingListAdapter extends BaseAdapter
	{
		/**
		 * Caches one inflated row per position and ignores convertView, so each row is inflated
		 * once; its icon and text are set only then and are not refreshed by later calls.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View checkingView = checkingViews.get(position);
			
			if (checkingView == null)
			{
				checkingView = LayoutInflater.from(SetFamilyNumberActivity.this).inflate(R.layout.orderlistitemview, null);
				ImageView imageView = (ImageView)checkingView.findViewById(R.id.itemImage);
		    	imageView.setImageResource(icon.get(position));
		    	TextView nameTxt=(TextView)checkingView.findViewById(R.id.nameTxt);
		    	itemStr=data.get(position).trim();
		    	nameTxt.setText(itemStr);
			}
			
			return checkingView;
		}
	}
	
	
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> 
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			String result = null;
			// With no reply, the loop makes 12 queries, each followed by a 5 s sleep, about 60 s
			// in all, and on the thirteenth pass exits, returning the last empty result.
			int time = 0;

			// Poll up to 12 times, 5 seconds apart
			while (true) {
				
				time++;
				if(time > 12)
					break;
				
				getResponseDAL.getResponse(context, commandID);
				
				result = getResponseDAL.returnStateStr(context);
				
				if(result.trim().length() > 0)
					break;
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// cancel(true) interrupts the sleep; when the task was cancelled the loop
					// stops, otherwise polling continues.
					if (isCancelled())
						break;// 已取消，不再查询
					e.printStackTrace();
				}
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(String resultStr) 
		{
			try {
				// A non-empty reply is shown as is, an empty one as the nodevicereturn text; a
				// null result makes trim throw, which lands in the catch and shows a toast
				// instead.
				if(resultStr.trim().length()>0)
				{
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}
				else {
					popoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}
			catch (Exception e) {
				
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			String result = null;
			
			// params[0] picks the command: 1 set, 2 delete, 3 query. Any other value leaves result
			// null, and onPostExecute then reaches its catch.
			if(params[0] == 1)
			{
				FamilyNumberSetDAL familyNumberSetDAL = new FamilyNumberSetDAL();
				familyNumberSetDAL.familyNumberSet(context, deviceIDInt, number1,number2);
				result = familyNumberSetDAL.returnStateStr(context);
			}
			else if(params[0] == 2)
			{
				FamilyNumberDeleteDAL familyNumberDeleteDAL = new FamilyNumberDeleteDAL();
				familyNumberDeleteDAL.familyNumberDelete(context, deviceIDInt,number11,number22);
				result = familyNumberDeleteDAL.returnStateStr(context);
			}
			else if(params[0] == 3)
			{
				FamilyNumberQueryDAL familyNumberQueryDAL = new FamilyNumberQueryDAL();
				familyNumberQueryDAL.familyNumberQuery(context, deviceIDInt);
				result = familyNumberQueryDAL.returnStateStr(context);
				
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String resultStr) 
		{
			try {
				// The three fixed error texts end the flow in a message popup; any other text,
				// such as a returned "57", becomes commandID and starts polling while the progress
				// dialog stays open.
				if(!(resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回")))
				{
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
				else
				{
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}
			}
			catch (Exception e) {
				
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
