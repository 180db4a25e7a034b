/*
 * Lists five diagnostic entries, whose labels come from string resources, and opens the matching
 * screen when one is tapped. onCreate fills actionData through init, attaches the click listener,
 * then gives the adapter to the list. Both the adapter and the listener read actionData by
 * position. The listener maps the tapped label back to a screen by comparing it with the same
 * resource strings used to build the list.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Baidu_czze.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticActivity extends Activity {
	
	private TextView tittleText;
	private List<String> actionData;
	private DiagnosticListAdapter diagnosticListAdapter;
	private Context context;
	private ListView actionListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is stored so the anonymous listener and the inner adapter can use it as
		// their Context.
		context=this;
		setContentView(R.layout.more);
		diagnosticListAdapter=new DiagnosticListAdapter();	
		// init must run before setListener and setAdapter, because it assigns actionListView and
		// actionData.
		init();
		setListener();
		actionListView.setAdapter(diagnosticListAdapter);
	}
	private void init() {
		tittleText=(TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_diagnostic);
		tittleText.setVisibility(View.VISIBLE);
		actionListView=(ListView) findViewById(R.id.more_ListView);		
		// The order of the adds sets the row order: position 0 is fault, 1 is vehicle condition, 2
		// is fuel consumption, 3 is mileage and 4 is journey.
		actionData=new ArrayList<String>();
		actionData.add(getResources().getString(R.string.app_fault));
		actionData.add(getResources().getString(R.string.app_vehicle_condition));
		actionData.add(getResources().getString(R.string.app_fuel_consumption));
		actionData.add(getResources().getString(R.string.app_mileage));
		actionData.add(getResources().getString(R.string.app_journey));
	}
	private void setListener() {
		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The target is chosen by label text, not by position. For example, tapping
				// position 2 yields the fuel-consumption string, so only the third test matches
				// and OilTabhostActivity is set.
				String itemStr=actionData.get(position);
				Intent intent=new Intent();
				if(itemStr.equals(context.getResources().getString(R.string.app_fault))){
					intent.setClass(context, FaultListActivity.class);
				}
				if(itemStr.equals(context.getResources().getString(R.string.app_vehicle_condition))){
					intent.setClass(context, VehicleConditionAnalysisActivity.class);
				}
				if(itemStr.equals(context.getResources().getString(R.string.app_fuel_consumption))){
					intent.setClass(context, OilTabhostActivity.class);
				}
				if(itemStr.equals(context.getResources().getString(R.string.app_mileage))){
					intent.setClass(context, DistanceActivity.class);
				}
				if(itemStr.equals(context.getResources().getString(R.string.app_journey))){
					intent.setClass(context, DrivingActivity.class);
				}
				startActivity(intent);
			}
			
		});
	}
	/**
	 * The adapter caches one view per position in moreViews and ignores convertView. Each row is
	 * therefore inflated once and returned unchanged afterwards, so five rows give at most five
	 * cached views.
	 */
	private class DiagnosticListAdapter extends BaseAdapter{
		private Map<Integer, View> moreViews=new HashMap<Integer, View>();
		private String itemStr;
		@Override
		public int getCount() {
			return actionData.size();
		}

		@Override
		public Object getItem(int index) {
			return actionData.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			// On a cache hit the stored view already carries its label. Only a miss inflates a new
			// view and sets its text.
			View setupView=moreViews.get(index);
			if(setupView==null){
				setupView=LayoutInflater.from(context).inflate(R.layout.devicelistitemview, null);
				TextView nameTxt=(TextView) setupView.findViewById(R.id.nameTxt);
				// The label is trimmed before display. itemStr is left holding the label of the
				// last row inflated.
				itemStr=actionData.get(index).trim();
				nameTxt.setText(itemStr);
			}
			return setupView;			
		}		
	}
}
