/*
 * Hosts three fuel statistics screens (average, total and monthly) as tabs under a title bar with
 * a back button. onCreate calls init before building the tabs, because init binds backBtn, which
 * gets its listener at the end. Each tab inflates the same indicator layout with a different label
 * and runs its own activity as the tab content.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2015_Baidu_czze.R;

public class OilTabhostActivity extends TabActivity
{
	private TabHost tabHost;// 声明TabHost标签
	private Context context;// 上下文Context是有包和类的
	private TextView tittleText;
	private ImageView backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or Android throws.
		setContentView(R.layout.oiltabhost);
		tabHost = getTabHost();
		context = this;
		init();
		/**
		 * 实现三个小标签
		 * */
		// 1.为每一个TabSpec指定一个标签指示器、视图内容以及唯一的标签
		View view0 = View.inflate(context, R.layout.oiltabhost_tab, null);
		TextView tabTop0 = (TextView) view0.findViewById(R.id.tabDownTxt);
		tabTop0.setText(R.string.oil_avgFuel);
		// Tag strings are only identifiers and differ from the shown labels; they just need to be
		// unique within this TabHost.
		TabSpec spec0 = tabHost.newTabSpec("Tracking").setIndicator(view0)
				.setContent(new Intent(this, AvgFuelActivity.class));
		tabHost.addTab(spec0);// 2.把标签页添加到选项标签上
		// 2
		View view1 = View.inflate(context, R.layout.oiltabhost_tab, null);
		TextView tabTop1 = (TextView) view1.findViewById(R.id.tabDownTxt);
		tabTop1.setText(R.string.oil_totalFuel);
		TabSpec spec1 = tabHost.newTabSpec("Devicehistory").setIndicator(view1)
				.setContent(new Intent(this, TotalFuelActivity.class));
		tabHost.addTab(spec1);
		// 3
		View view2 = View.inflate(context, R.layout.oiltabhost_tab, null);
		TextView tabTop2 = (TextView) view2.findViewById(R.id.tabDownTxt);
		tabTop2.setText(R.string.oil_monthFuel);
		TabSpec spec2 = tabHost.newTabSpec("Diagnostic").setIndicator(view2)
				.setContent(new Intent(this, MonthStatisActivity.class));
		tabHost.addTab(spec2);
		// 3.设置默认的标签页(注意:在前面标签加载完后方设置)
		tabHost.setCurrentTab(0);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Binds the shared title bar views, which come from the oiltabhost layout, so this must run
	 * after setContentView.
	 */
	private void init()
	{
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_oil);
		tittleText.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
	}
}
