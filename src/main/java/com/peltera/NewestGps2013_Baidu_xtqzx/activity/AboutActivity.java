/*
 * Shows a static about screen: the shared title bar gets the about title and a back arrow, the
 * body text comes from a string resource, and tapping the arrow closes the activity.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Baidu_czze.R;

public class AboutActivity extends Activity {
	private TextView textview_title;
	private ImageView button_Back;
	private TextView aboutContentTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);
		initView();
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
	/**
	 * Runs before the back listener is attached in onCreate, since that listener needs button_Back
	 * to be assigned here.
	 */
	private void initView(){
		textview_title = (TextView) this.findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_about);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		
		aboutContentTxt = (TextView) findViewById(R.id.aboutTxt);
		aboutContentTxt.setText(R.string.aboutcontent);
	}
}
