/*
 * Shows a list of displacement-alarm commands for the device whose ID is stored under "DeviceID"
 * in shared preferences, sends the chosen command on a background task, then polls for the
 * device's reply. A list click opens popoFilterMenu with mark 1, 2 or 3; its confirm button starts
 * AsyncSendOrder, whose DAL call returns either one of three fixed error texts or a command ID. A
 * command ID is stored in commandID and handed to AsyncGetResponse, which polls GetResponseDAL and
 * shows the reply in popoFilterMenu with mark 100. The fields radius and commandID are written on
 * the UI thread and read by background tasks. mProgressDialogSend stays visible across both tasks,
 * and cancelling it cancels whichever tasks the fields reference.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MovingQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MovingSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MovingSetOFFDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetLocationWarningActivity extends Activity {
	private Context context;
	private AppData appData;
	private SharedPreferences globalvariablesp;
	private CheckingListAdapter checkingListAdapter;
	private TextView tittleCenterTxt;
	private ImageView trackingBackBtn, titleleftline;
	private ProgressDialog mProgressDialogSend;
	private MovingSetDAL movingSetDAL;
	private MovingSetOFFDAL movingSetOFFDAL;
	private MovingQueryDAL movingQueryDAL;
	private GetResponseDAL getResponseDAL;
	private Dialog dialog;

	private AsyncSendOrder asyncSendOrder; //位移报警设置
	private AsyncGetResponse asyncGetResponse;
	private Resources res;
	private ListView checkingListView;
	/**
	 * Indexed by list position in getView, so the three icons line up with the at most three rows
	 * that getData produces.
	 */
	private static int[] icondata = new int[] { R.drawable.locationset_old, R.drawable.locationclose_old,R.drawable.locationsearch_old};
	private List<String> data;
	/**
	 * radius is written by a confirm handler just before a send task reads it on a background
	 * thread; commandID is written by a send task's onPostExecute and read by AsyncGetResponse;
	 * Switch is written only by the radio listener in the setting dialog.
	 */
	private String Switch,radius,contentStr,commandID;
	/**
	 * Holds -1 when shared preferences have no "DeviceID" entry (see init).
	 */
	private int deviceIDInt;
	/**
	 * Holds the most recently shown popup; the confirm and cancel handlers dismiss whatever this
	 * field references when clicked.
	 */
	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);

		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		checkingListAdapter = new CheckingListAdapter();
		movingSetDAL = new MovingSetDAL();
		movingSetOFFDAL = new MovingSetOFFDAL();
		movingQueryDAL = new MovingQueryDAL();
		getResponseDAL = new GetResponseDAL();
		res = getResources();

		// init must run after globalvariablesp is assigned because it reads DeviceID from it, and
		// before setListener because it looks up the back button.
		init();
		setListener();
		// data must be filled before the adapter is attached, since getCount reads data.size().
		getData();
		checkingListView.setAdapter(checkingListAdapter);

		// 关于发送命令Dialog
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (asyncSendOrder != null) {
							// cancel(true) interrupts the worker thread, which is what lets
							// AsyncGetResponse leave its sleep and stop polling early.
							asyncSendOrder.cancel(true);
						}
						if (asyncGetResponse != null) {
							asyncGetResponse.cancel(true);
						}
					}
				});

		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows past the end of data are ignored; case 2 can only be reached when getData
				// added three rows, which happens for an ET100 device.
				if (position <= data.size() - 1) {
					switch (position) {
					case 0:
						popoFilterMenu("请填写位移报警半径", 1);
						break;
					case 1:
						popoFilterMenu("您确定要下发关闭位移报警指令吗", 2);
						break;
					case 2:
						popoFilterMenu("您确定要下发查询位移报警设置指令吗", 3);
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Builds and shows a centered popup whose mark selects its role: 1 asks for a radius, 2 and 3
	 * ask only for confirmation, and 100 is a message box with a single button. For marks 1 to 3,
	 * confirm passes the mark on as the AsyncSendOrder parameter.
	 */
	private void popoFilterMenu(String titleText,final int mark)  
    {  
        //获取自定义布局文件setlocationwarmdialog.xml的视图  
        LayoutInflater inflater = (LayoutInflater) this  
                .getSystemService(LAYOUT_INFLATER_SERVICE);  
        View locationwarmview = inflater.inflate(R.layout.setlocationwarmdialog, null,  
                true);   

        TextView titleTxt = (TextView) locationwarmview.findViewById(R.id.dialog_title);  
        final EditText edittext = (EditText) locationwarmview.findViewById(R.id.locationwarmEdi);  
        Button confirm = (Button) locationwarmview.findViewById(R.id.confirm);  
        Button cancle = (Button) locationwarmview.findViewById(R.id.cancle);      
        // Close and query commands take no input, so the text field is hidden.
        if (mark==2||mark==3) {
        	edittext.setVisibility(View.GONE);
		}
        // Mark 100 only displays a result text, so both the input and the cancel button are
        // hidden.
        if (mark==100) {
        	edittext.setVisibility(View.GONE);
        	cancle.setVisibility(View.GONE);
		}
        
        titleTxt.setText(titleText);
        confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mark==1) {
					radius = "";
					radius = edittext.getText().toString().trim();
					// This path only rejects blank input; for example "  " trims to length 0 and
					// shows a toast while the popup stays open, whereas "300" starts the send.
					if (edittext.getText().toString().trim().length() == 0) {
						Toast.makeText(context, "请输入位移报半径值！", Toast.LENGTH_SHORT).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(1);
						// The popup is closed before the spinner appears; the task's result
						// handler later opens a new popup of its own.
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}else if (mark==2) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(2);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}else if (mark==3) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}else if (mark==100) {
					popupWindow.dismiss();
				}
			}
		});
        
        cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        
        // focusable is true so the EditText can take keyboard input and the popup receives touches
        // first.
        popupWindow = new PopupWindow(locationwarmview, LayoutParams.WRAP_CONTENT,  
        		LayoutParams.WRAP_CONTENT, true);//最后一个参数 focusable 设为 true
         
        //居中显示
        popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);  
         popupWindow.update();    
    }  
	// 位移报警设置的对话框
	private void AlertDialogSettingLocationWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.setlocationwarning, null);
		RadioGroup locationswitch = (RadioGroup) view
				.findViewById(R.id.locationswitch);
		final RadioButton open = (RadioButton) view.findViewById(R.id.open);
		final RadioButton close = (RadioButton) view.findViewById(R.id.close);
		final EditText  Radius =  (EditText) view.findViewById(R.id.HZ);
		open.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		builder.setView(view);
		builder.setTitle("位移报警设置");

		locationswitch
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// 选择触发
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (open.getId() == checkedId) {
							Switch = "ON";
						} else if (close.getId() == checkedId) {
							Switch = "OFF";
						}
					}
				});

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						radius = "";
						radius = Radius.getText().toString().trim();
						if (radius.length() == 0) {
							Toast.makeText(context, "请输入报警位移半径！",
									Toast.LENGTH_LONG).show();
						} else if (Integer.parseInt(radius) >= 100
								&& Integer.parseInt(radius) <= 1000) {
							new AsyncSettingLocationWarning().execute(0);
							// The dialog is closed before the spinner is shown, so the spinner is
							// left as the only visible window while the command is sent.
							dialog.cancel();
							mProgressDialogSend.show();
						} else {
							Toast.makeText(context, "输入的报警位移半径不符合要求！",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}
	// 关闭位移报警的对话框
	private void AlertDialogCloseLocationWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要发送关闭位移报警指令吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncCloseLocationWarning().execute(0);
						dialog.cancel();
						mProgressDialogSend.show();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	// 查询位移报警设置的对话框
		private void AlertDialogQueryLocationWarning() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要发送查询位移报警设置指令吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new AsyncQueryLocationWarning().execute(0);
							dialog.cancel();
							mProgressDialogSend.show();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		}
		
	// 反馈内容的Dialog
	private void AlertDialogResponseContent(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 生成AlertDialog并且显示
		dialog = builder.create();
		dialog.show();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		appData = (AppData) getApplication();
		// Defaults to -1 when no device ID has been saved.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		// 设置标题
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("位移报警设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		checkingListView = (ListView) findViewById(R.id.checkingListView);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private List<String> getData() {
		data = new ArrayList<String>();
		// When DeviceType is missing, the default value is not "ET100", so only two rows are
		// listed.
		if (globalvariablesp.getString("DeviceType", "DeviceType").trim()
				.equals("ET100")) {
			data.add("设置位移报警");
			data.add("关闭位移报警");
			data.add("查询位移报警设置");
		} else {
			data.add("设置位移报警");
			data.add("关闭位移报警");
		}
		return data;
	}
	/**
	 * Polls for the reply to commandID up to 12 times, sleeping 5 seconds between attempts, so the
	 * wait is at most about one minute. It stops at the first reply that is not blank. If none
	 * arrives, it returns the last value read.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			String returnResult = null;
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				returnResult = getResponseDAL.returnStateStr(context);
				if (returnResult.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// An interrupt caused by cancel(true) ends the loop; any other interrupt is
					// only logged, and polling continues.
					if (isCancelled())
						break;// 已取消，不再查询
					e.printStackTrace();
				}
			}
			return returnResult;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else {
					popoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Sends the same "ON" command as AsyncSendOrder with parameter 1, but reports errors as
	 * toasts, and its polling task is not kept in asyncGetResponse.
	 */
	class AsyncSettingLocationWarning extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {

			movingSetDAL.movingSet(context, deviceIDInt, "ON", radius,"1");
			return movingSetDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// These three texts are the recognised failure replies; any other reply is treated
				// as a command ID to poll for.
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")) {
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					// The spinner stays up; AsyncGetResponse dismisses it when polling ends.
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * The parameter chooses the command: 1 enables the alarm with radius and "1", 2 disables it,
	 * and 3 queries it. Any other value skips all calls and returns null.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			String returnResult = null;
			if (params[0] == 1) {
				movingSetDAL.movingSet(context, deviceIDInt, "ON", radius,"1");
				returnResult = movingSetDAL.returnStateStr(context);
			}else if (params[0]==2) {
				movingSetOFFDAL.movingSetOFF(context, deviceIDInt);
				returnResult = movingSetOFFDAL.returnStateStr(context);
			}else if (params[0]==3) {
				movingQueryDAL.movingQuery(context, deviceIDInt);
				returnResult = movingQueryDAL.returnStateStr(context);
			}			
			return returnResult;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")) {
					// Failure texts are shown in the mark 100 popup rather than as a toast.
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					// Kept in the field so the spinner's cancel listener can stop the polling.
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
	 * Sends the disable command for deviceIDInt and returns the DAL's state text. Errors are
	 * reported as toasts.
	 */
	class AsyncCloseLocationWarning extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			movingSetOFFDAL.movingSetOFF(context, deviceIDInt);
			return movingSetOFFDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")) {
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Sends the query command for deviceIDInt, then handles the result the same way as the close
	 * task.
	 */
	class AsyncQueryLocationWarning extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			movingQueryDAL.movingQuery(context, deviceIDInt);
			return movingQueryDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")) {
					Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Caches one inflated row per position in checkingViews and ignores convertView, so each row
	 * is built once and returned unchanged afterwards.
	 */
	private class CheckingListAdapter extends BaseAdapter {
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
			// A cached row is returned as is; icon and text are set only when the row is first
			// created.
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				checkingView = LayoutInflater.from(SetLocationWarningActivity.this)
						.inflate(R.layout.orderlistitemview, null);
				ImageView imageView = (ImageView) checkingView
						.findViewById(R.id.itemImage);
				// The position selects the icon; for example, row 1 gets icondata[1].
				imageView.setImageResource(icondata[position]);
				TextView nameTxt = (TextView) checkingView
						.findViewById(R.id.nameTxt);
				// itemStr is overwritten for each new row and is read only on the next line.
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}
}
