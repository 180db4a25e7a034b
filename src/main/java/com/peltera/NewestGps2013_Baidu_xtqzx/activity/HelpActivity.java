/*
 * Shows a help screen: the title bar gets the help title and a back arrow that closes the
 * activity, and a text view shows the help text from resources.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Baidu_czze.R;

public class HelpActivity extends Activity {
	private TextView textview_title;
	private ImageView button_Back;
	private TextView helpContentTxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);
		initView();
	
		button_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Must run after setContentView because every lookup here searches that layout, and the back
	 * listener in onCreate needs button_Back to be set.
	 */
	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		
		helpContentTxt = (TextView) findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);
	}
}
