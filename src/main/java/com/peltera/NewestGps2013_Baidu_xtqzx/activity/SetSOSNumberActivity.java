/*
 * Shows a list of SOS-number actions (add, delete, and for some device types query) for the device
 * whose ID and type are stored in the "globalvariable" preferences. Tapping a row opens a popup
 * from popoFilterMenu, whose mode value picks which inputs appear. Confirming it checks the input,
 * stores it in the number fields and starts AsyncSendOrder, which calls the matching DAL on a
 * worker thread. A non-failure result becomes commandID, and AsyncGetResponse polls with it until
 * the device reply arrives, then shows the reply in a message-only popup. A shared progress dialog
 * stays up from send to reply, and cancelling it cancels whichever stored tasks exist.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State lives in fields because the popup listeners, the AlertDialog builders and the AsyncTask
 * subclasses are inner classes that read and write it, some of them from a worker thread.
 */
public class SetSOSNumberActivity extends Activity{
	
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;

	private Context context;
	/**
	 * Private preferences file that supplies DeviceID and DeviceType in init().
	 */
	private SharedPreferences globalvariablesp;
	private Resources res;
	private AppData appData;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSNumberDelDAL sosNumberDelDAL;
	private SOSQueryDAL sosQueryDAL;
	private GetResponseDAL getResponseDAL;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Kept as fields so the progress dialog's cancel listener can reach them; tasks started with a
	 * bare new are not stored and cannot be cancelled that way.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * -1 when the preferences hold no DeviceID; the value is passed to the DALs unchanged.
	 */
	private int deviceIDInt;
	/**
	 * Set from a send task's result and read by AsyncGetResponse's polling loop, so a new send
	 * overwrites the ID an older poll would use.
	 */
	private String commandID;
	/**
	 * Defaults to the literal "DeviceType" rather than null, so the many trim() calls on it never
	 * see a missing key as null.
	 */
	private String deviceType;
	
	//listview相关变量
	private ListView checkingListView;
	//图标列表
	private static int[] listIcon = {R.drawable.sosadd_old,R.drawable.sosdelect_old,R.drawable.sossearch_old};
	//列表名称内容
	private static String[] listText = {"添加SOS号码","删除SOS号码","查询SOS号码"};
	/**
	 * Builds each row once from data and icon, which are parallel lists that must hold the same
	 * number of entries.
	 */
	private CheckingListAdapter checkingListAdapter;
	private List<Integer> icon;
	private List<String> data;
	
	private PopupWindow popupWindow;
	private Dialog dialog;
	/**
	 * Trimmed texts of the four number inputs, written on confirm and read later on the worker
	 * thread by the add DAL call.
	 */
	private String number1="",number2="",number3="",number4="";
	/**
	 * Each holds its slot digit ("1" to "4") while the matching checkbox is ticked, and an empty
	 * string otherwise; the four are passed as they stand to the delete DAL.
	 */
	private String number11="",number22="",number33="",number44="";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, because Android rejects window features requested after
	    // content is set.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		
		context = this;
		
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		checkingListAdapter = new CheckingListAdapter();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosNumberDelDAL = new SOSNumberDelDAL();
		sosQueryDAL = new SOSQueryDAL();
		getResponseDAL = new GetResponseDAL();
		res = getResources();

		// Order matters: init() loads deviceType, getData() needs it to pick the rows, and the
		// adapter must be attached only after data and icon exist.
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		
		//发送指令进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling with the back key calls cancel(true), which interrupts AsyncGetResponse's
		// sleep so its loop can stop, and AsyncTask then skips onPostExecute.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				//停止异步任务
				if(asyncSendOrder != null){
					asyncSendOrder.cancel(true);
				}
				if(asyncGetResponse != null){
					asyncGetResponse.cancel(true);
				}
			}
		});
		
		checkingListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The list has two or three rows depending on device type, so case 2 (query) can
				// only be reached when getData added the third row.
				if(position <= data.size()-1){
					switch(position){
						case 0: 
							popoFilterMenu("请填写SOS号码", 1);
							break;
							
						case 1: 
							popoFilterMenu("请选择删除的SOS号码",2);	
							break;
							
						case 2:
							popoFilterMenu("您确定要下发查询SOS号码指令吗",3);	
							break;
					}
				}
			}
		});
	}
		
	/**
	 * Builds and shows a centred modal popup; mark 1 shows number inputs, 2 shows delete
	 * checkboxes, 3 asks to confirm a query, and 100 turns titleText into a plain message with
	 * only the confirm button.
	 */
	private void popoFilterMenu(String titleText,final int mark) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.sosnumberview, null, true);
        
        TextView titleTxt = (TextView)menuView.findViewById(R.id.dialog_title);
        final EditText edittext1 = (EditText)menuView.findViewById(R.id.sosnumber1);
        final EditText edittext2 = (EditText)menuView.findViewById(R.id.sosnumber2);
        final EditText edittext3 = (EditText)menuView.findViewById(R.id.sosnumber3);
        final EditText edittext4 = (EditText)menuView.findViewById(R.id.sosnumber4);
        CheckBox delectnumber1 = (CheckBox)menuView.findViewById(R.id.delnumber1);
        CheckBox delectnumber2 = (CheckBox)menuView.findViewById(R.id.delnumber2);
        CheckBox delectnumber3 = (CheckBox)menuView.findViewById(R.id.delnumber3);
        CheckBox delectnumber4 = (CheckBox)menuView.findViewById(R.id.delnumber4);
        Button confirm = (Button)menuView.findViewById(R.id.confirm);
        Button cancle = (Button)menuView.findViewById(R.id.cancle);
        
        titleTxt.setText(titleText);
        // For the listed device types the add form offers three number fields instead of four.
        if(mark==1){
        	if(deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12")||deviceType.trim().equals("GT500")||deviceType.trim().equals("ET130")||deviceType.trim().equals("ET150")||deviceType.trim().equals("ET200")||deviceType.trim().equals("GT250")||deviceType.trim().equals("PA06") ||deviceType.trim().equals("K100B") ||deviceType.trim().equals("G15") ||deviceType.trim().equals("G15+")){
        		edittext4.setVisibility(View.GONE);
        	}}
        else if(mark==3){
        	edittext1.setVisibility(View.GONE);
        	edittext2.setVisibility(View.GONE);
        	edittext3.setVisibility(View.GONE);
        	edittext4.setVisibility(View.GONE);		        	
        }
        else if(mark==2){
        	edittext1.setVisibility(View.GONE);
        	edittext2.setVisibility(View.GONE);
        	edittext3.setVisibility(View.GONE);
        	edittext4.setVisibility(View.GONE);
        	// Checkbox visibility is set here in mode 2 only; the listed types get three delete
        	// slots, every other type gets four.
        	if(deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12")||deviceType.trim().equals("GT500")||deviceType.trim().equals("ET130")||deviceType.trim().equals("ET150")||deviceType.trim().equals("ET200")||deviceType.trim().equals("GT250")||deviceType.trim().equals("PA06") ||deviceType.trim().equals("K100B") ||deviceType.trim().equals("G15") ||deviceType.trim().equals("G15+")){
        		delectnumber1.setVisibility(View.VISIBLE);
        		delectnumber2.setVisibility(View.VISIBLE);
        		delectnumber3.setVisibility(View.VISIBLE);
        	}else{
        		delectnumber1.setVisibility(View.VISIBLE);
        		delectnumber2.setVisibility(View.VISIBLE);
        		delectnumber3.setVisibility(View.VISIBLE);
        		delectnumber4.setVisibility(View.VISIBLE);	
        	}
        }
        else if(mark==100){
        	edittext1.setVisibility(View.GONE);
        	edittext2.setVisibility(View.GONE);
        	edittext3.setVisibility(View.GONE);
        	edittext4.setVisibility(View.GONE);
        	cancle.setVisibility(View.GONE);	
        	}
        
        // The checkboxes are freshly inflated and unticked, so the shared selection fields are
        // cleared to match them; otherwise an earlier choice would be sent.
        number11="";
        number22="";
        number33="";
        number44="";
        // Ticking maps to the slot digit and unticking clears it, so the four fields always mirror
        // the visible checkbox state.
        delectnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number11="1";
		        }else{
		        	number11="";
		        }
		    }
		});
        delectnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number22="2";
		        }else{
		        	number22="";
		        }
		    }
		});
        delectnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number33="3";
		        }else{
		        	number33="";
		        }
		    }
		});
        delectnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number44="4";
		        }else{
		        	number44="";
		        }
		    }
		});
        
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) 
            {
    	    	// All four inputs are read in every mode; only mode 1 uses them, and the delete
    	    	// and query paths ignore them.
    	    	number1 = "";number2 = "";number3 = "";number4 = "";
    	    	number1=edittext1.getText().toString().trim();
    	    	number2=edittext2.getText().toString().trim();
    	    	number3=edittext3.getText().toString().trim();
    	    	number4=edittext4.getText().toString().trim();
    	    	if(mark==1){
    	    		// Mode 1 needs at least one non-empty number.
    	    		if(edittext1.getText().toString().trim().length()==0&&edittext2.getText().toString().trim().length()==0&&edittext3.getText().toString().trim().length()==0&&edittext4.getText().toString().trim().length()==0)
        	    		Toast.makeText(context, "SOS号码不能为空!",Toast.LENGTH_SHORT).show();
    	    		else{
    	    			// Each filled number must be at least 3 characters, while blank ones are
    	    			// allowed; for example "", "12", "" is rejected because of "12", but
    	    			// "123", "", "" passes.
    	    			if(	(number1.length()!=0&&number1.length()<3)||(number2.length()!=0&&number2.length()<3)||(number3.length()!=0&&number3.length()<3)||(number4.length()!=0&&number4.length()<3)
    	    	    		)									
        	    		Toast.makeText(context, "号码输入不符合格式,请重新输入！", Toast.LENGTH_LONG).show();       
    	    			else{
    	    				// The task reads number1 to number4 when it runs, so they must already
    	    				// hold the values assigned above.
    	    				asyncSendOrder = new AsyncSendOrder();
        	        		asyncSendOrder.execute(1);
        	        		popupWindow.dismiss();
    	        			mProgressDialogSend.show(); 
    	    			}
    	    		}	
    	    	}
    	    	else if(mark==2){
        			// Deletion needs at least one ticked slot; the ticked slot digits are what
        			// AsyncSendOrder sends.
        			if(number11.equals("")&&number22.equals("")&&number33.equals("")&&number44.equals("")){
        				Toast.makeText(context, "请选择要删除的SOS号码！",Toast.LENGTH_LONG).show();
        			}
        			else{
        				asyncSendOrder = new AsyncSendOrder();
    	        		asyncSendOrder.execute(2);
    	        		popupWindow.dismiss();
    	    			mProgressDialogSend.show(); 	        				
        			}
        		}
        		//查询
        		else if(mark==3){
        				// The query sends no user data, so it is started without validation.
        				asyncSendOrder = new AsyncSendOrder();
        	        	asyncSendOrder.execute(3);
        	        	popupWindow.dismiss();
        	        	mProgressDialogSend.show();
        		}
        		else if(mark==100){
        			popupWindow.dismiss();
        		}
    	    }
    	});
        
        cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        
        // The final true makes the popup focusable, which the EditTexts need to take keyboard
        // input and which lets back dismiss it.
        popupWindow= new PopupWindow(menuView,
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
        // The title view gives the popup a window token to attach to; Gravity.CENTER with zero
        // offsets centres it on the screen.
        popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER,0,0);
        popupWindow.update();
	}	
	
	
	//添加SOS号码对话框
	private void AlertDialogAddSOSNumber(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		View view = View.inflate(this, R.layout.addsosnumber, null);		
		TextView textView4 = (TextView)view.findViewById(R.id.number4);
		final EditText sosnumber1 = (EditText)view.findViewById(R.id.sosnumber1);
		final EditText sosnumber2 = (EditText)view.findViewById(R.id.sosnumber2);
		final EditText sosnumber3 = (EditText)view.findViewById(R.id.sosnumber3);
		final EditText sosnumber4 = (EditText)view.findViewById(R.id.sosnumber4);
		if(deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12")){
			sosnumber4.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
		}
		builder.setView(view)          
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{  
		    // 确定按钮里添加事件  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	number1 = "";number2 = "";number3 = "";number4 = "";
		    	number1=sosnumber1.getText().toString().trim();
		    	number2=sosnumber2.getText().toString().trim();
		    	number3=sosnumber3.getText().toString().trim();
		    	number4=sosnumber4.getText().toString().trim();
		    	if(number1.length()==0&&number2.length()==0&&number3.length()==0&&number4.length()==0)
		    		Toast.makeText(context, "请输入您所要设置的SOS号码！",Toast.LENGTH_LONG).show();
		    	else{
		    		// With this limit "123" is rejected, although the popup form accepts it.
		    		if(	(number1.length()!=0&&number1.length()<4)||(number2.length()!=0&&number2.length()<4)||(number3.length()!=0&&number3.length()<4)||(number4.length()!=0&&number4.length()<4)
			    		)									
		    		Toast.makeText(context, "号码输入不符合格式,请重新输入！", Toast.LENGTH_LONG).show();       
			    	else{
			    		// This task isn't stored in a field, so cancelling the progress dialog
			    		// does not reach it or the AsyncGetResponse it starts.
			    		new AsyncAddSOS().execute(0);
		                dialog.cancel();
		                mProgressDialogSend.show();
			    	}
		    	}		              
		    }  
		}) 
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{      
		    // 取消按钮里添加事件  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	dialog.cancel();
		    }  
		}); 
		Dialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Dialog version of delete selection; the slot fields are cleared first because the checkboxes
	 * start unticked.
	 */
	private void AlertDialogDelectSOSNumber(){
		number11="";
		number22="";
		number33="";
		number44="";
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		View view = View.inflate(this, R.layout.delectsosnumber, null);		
		CheckBox sosnumber1 = (CheckBox)view.findViewById(R.id.sosnumber1);
		CheckBox sosnumber2 = (CheckBox)view.findViewById(R.id.sosnumber2);
		CheckBox sosnumber3 = (CheckBox)view.findViewById(R.id.sosnumber3);
		CheckBox sosnumber4 = (CheckBox)view.findViewById(R.id.sosnumber4);
		
		sosnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number11="1";
		        }else{
		        	number11="";
		        }
		    }
		}); 
		sosnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number22="2";
		        }else{
		        	number22="";
		        }
		    }
		}); 
		sosnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number33="3";
		        }else{
		        	number33="";
		        }
		    }
		}); 
		sosnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    {
		        if(isChecked){
		        	number44="4";
		        }else{
		        	number44="";
		        }
		    }
		}); 
		// Same fifteen-type list as the add dialog; those types see only three delete slots.
		if(deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12")){
			sosnumber4.setVisibility(View.GONE);
		}
		builder.setView(view)          
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{  
		    // 确定按钮里添加事件  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	// No ticked slot means nothing to delete; the toast shows and the dialog still
		    	// closes, since AlertDialog buttons dismiss it after this handler.
		    	if(number11.equals("")&&number22.equals("")&&number33.equals("")&&number44.equals(""))
		    		Toast.makeText(context, "请选择要删除的SOS号码！",Toast.LENGTH_LONG).show();
		    	else{
		    		new AsyncDelectSOS().execute(0);
	                dialog.cancel();
	                mProgressDialogSend.show();
		    	}
		    			              
		    }  
		}) 
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{      
		    // 取消按钮里添加事件  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	dialog.cancel();
		    }  
		}); 
		Dialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Confirmation dialog for a query; it is stored in the dialog field, which
	 * AlertDialogResponseContent also overwrites.
	 */
	private void AlertDialogQuery(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("您确定要发送查询SOS号码指令吗？")                    
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	new AsyncSearchSOS().execute(0);
                dialog.cancel();	
                mProgressDialogSend.show();
		    }  
		}) 
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{      
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	dialog.cancel();
		    }  
		}); 
		dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Shows a text in a dialog with a single button that dismisses it.
	 */
	private void AlertDialogResponseContent(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 				
		builder.setMessage(content)                     
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{  
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	dialog.dismiss();			              
		    }  
		}); 
		dialog = builder.create(); 
		dialog.show();
	}
	
	
	private void init(){
		appData = (AppData) getApplication();
		// Both values are read once at startup; a change to the preferences afterwards is not seen
		// by this screen.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType=globalvariablesp.getString("DeviceType","DeviceType");
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("SOS号码设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		
		checkingListView = (ListView)findViewById(R.id.checkingListView);
	}
	
	/**
	 * The back arrow in the title bar closes the activity.
	 */
	private void setListener(){
		trackingBackBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Adds add and delete rows for every device type, plus the query row only for the nine types
	 * listed; data and icon are filled in the same order so their indices line up.
	 */
	private List<String> getData(){    
		data = new ArrayList<String>();    
	    icon = new ArrayList<Integer>(); 
	    if(deviceType.trim().equals("ET100")||deviceType.trim().equals("ET300")||deviceType.trim().equals("GT03D")||deviceType.trim().equals("GT300")||deviceType.trim().equals("ET130")||deviceType.trim().equals("ET150")||deviceType.trim().equals("ET200")||deviceType.trim().equals("G15")||deviceType.trim().equals("G15+")){
	    	data.add(listText[0]);
	  	    data.add(listText[1]); 	    
	  	    data.add(listText[2]);	    
	  	    icon.add(listIcon[0]);
	  	    icon.add(listIcon[1]);	  	   
	  	    icon.add(listIcon[2]);
		}else{
			data.add(listText[0]);
	  	    data.add(listText[1]);
	  	    
	  	    icon.add(listIcon[0]);
	      	icon.add(listIcon[1]);  	 
		}
	    return data;    
	}
	
	/**
	 * Caches each row view by position and ignores convertView, so each row is inflated on first
	 * request and returned unchanged afterwards.
	 */
	private class CheckingListAdapter extends BaseAdapter{
		
		private Map<Integer,View> checkingViews = new HashMap<Integer,View>();  
		/**
		 * Only holds the row text while a new row is being built.
		 */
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
			
			if(checkingView == null){
				checkingView = LayoutInflater.from(SetSOSNumberActivity.this).inflate(R.layout.orderlistitemview, null);
            	//图标
            	ImageView imageView = (ImageView)checkingView.findViewById(R.id.itemImage);
            	imageView.setImageResource(icon.get(position));            	
            	//功能选项
            	TextView nameTxt = (TextView)checkingView.findViewById(R.id.nameTxt);
            	itemStr = data.get(position).trim();
            	nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}
	
	/**
	 * Add task: the DAL call runs on a worker thread and its state string is handed to
	 * onPostExecute on the UI thread.
	 */
	class AsyncAddSOS extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			
			String resultStr = "";
			sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3, number4);
			resultStr = sosNumberAddDAL.returnStateStr(context);
			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				// The three fixed strings mark a failed send and end the flow with a toast; any
				// other result is taken as the command ID to poll.
				if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				}else{
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",Toast.LENGTH_LONG).show();
			    mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Delete task with the same result handling as AsyncAddSOS; it sends the slot digits from
	 * number11 to number44.
	 */
	class AsyncDelectSOS extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			
			String resultStr = "";
			sosNumberDelDAL.sosNumberDel(context, deviceIDInt,number11, number22,number33,number44);
			resultStr = sosNumberDelDAL.returnStateStr(context);
			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				}else{
					commandID = resultStr;
					new AsyncGetResponse().execute(0);	
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",Toast.LENGTH_LONG).show();
			    mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Query task with the same result handling as AsyncAddSOS; it sends only the device ID.
	 */
	class AsyncSearchSOS extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			
			String resultStr = "";
			sosQueryDAL.sosQuery(context, deviceIDInt);
			resultStr = sosQueryDAL.returnStateStr(context);
			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				}else{
					commandID = resultStr;
					new AsyncGetResponse().execute(0);	
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",Toast.LENGTH_LONG).show();
			    mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Send task behind the popup; params[0] picks the operation: 1 add, 2 delete, 3 query.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// Any other params[0] leaves this null, which makes onPostExecute throw at trim() and
			// show the generic toast.
			String resultStr = null;
			if(params[0] == 1){
				sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3, number4);
				resultStr = sosNumberAddDAL.returnStateStr(context);
			}
			else if(params[0] == 2){
				sosNumberDelDAL.sosNumberDel(context, deviceIDInt,number11, number22,number33,number44);
				resultStr = sosNumberDelDAL.returnStateStr(context);
			}
			else if(params[0] == 3){
				sosQueryDAL.sosQuery(context, deviceIDInt);
				resultStr = sosQueryDAL.returnStateStr(context);
			}	

			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
					// Failures here open a message popup rather than a toast, and the progress
					// dialog is hidden because no polling follows.
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}else{
					commandID = resultStr;
					// Stored so the progress dialog's cancel listener can stop the polling.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",Toast.LENGTH_LONG).show();
			    mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Polls for the device reply to commandID.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... params) {
			
			String resultStr = null;
			// Up to 12 requests, sleeping 5 seconds after each empty reply, including after the
			// twelfth, so an unanswered command waits about 60 seconds plus request time.
			for(int i=1; i<=12; i++){
				getResponseDAL.getResponse(context, commandID);
				resultStr = getResponseDAL.returnStateStr(context);
				// A reply that is not blank ends the loop early; a null reply would throw here.
				if(resultStr.trim().length()>0){
					break;
				}else{
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancel(true) interrupts the sleep; once cancelled the loop stops,
						// otherwise the interruption only cuts this wait short and polling goes
						// on.
						if (isCancelled())
							break;// 已取消，不再查询
						e.printStackTrace();
					}
				}
			}
			// Returns the last reply, which is empty if the device never answered in the 12
			// attempts.
			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				// A non-blank reply is shown as is; otherwise the no-reply resource text is shown,
				// both through the message-only popup.
				if(resultStr.trim().length()>0){
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}
				else{
					popoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
			    mProgressDialogSend.dismiss();
			}
		}	
	}
}
