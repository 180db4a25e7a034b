/*
 * Lets the user type the current, new and confirmation passwords under a custom title bar with
 * Back and Save buttons. onCreate requests the custom title before setContentView and installs
 * main_title as the title layout. initView then looks up the title widgets and fields, so the
 * listeners can be set only after it. Save reads all three fields and compares the new password
 * with the confirmation by exact string equality, showing a long toast when they differ.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2015_Baidu_czze.R;

/**
 * 密码修改activity
 */
public class PasswordEditActivity extends Activity
{
	// view
	private TextView textview_title; // 标题
	private EditText editTextPwdOld; // 当前密码editText
	private EditText editTextPwdNew; // 新密码eidtText
	private EditText editTextPwdConfirm; // 确认密码editText
	private Button button_Back; // 返回按钮
	private Button button_Save; // 保存信息按钮

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature is requested before this call, and the title layout is
		// installed after it; initView's title widgets come from that layout.
		setContentView(R.layout.passwordedit);
		// 标题样式
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_title);
		// 初始化控件
		initView();
		// 设置标题按钮监听事件
		button_Back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		button_Save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 新密码与确认密码
				String oldPasswordEdit = editTextPwdOld.getText().toString();
				String newPasswordEdit = editTextPwdNew.getText().toString();
				String confirmPasswordEdit = editTextPwdConfirm.getText()
						.toString();

				// 新密码与确认密码是否一致
				if (!newPasswordEdit.equals(confirmPasswordEdit))
				{
					Toast.makeText(PasswordEditActivity.this,
							R.string.password_Inconsistent, Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/*
	 * 初始化控件
	 */
	private void initView()
	{
		this.textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		this.textview_title.setText(R.string.password_edit);
		this.textview_title.setVisibility(View.VISIBLE); // 显示标题

		// Cast to Button, so the view at this id in main_title must be a Button, or the cast
		// throws.
		this.button_Back = (Button) findViewById(R.id.main_title_button_left); // 返回按钮
		this.button_Back.setText(R.string.app_back);
		this.button_Back.setVisibility(View.VISIBLE); // 显示
		this.button_Save = (Button) findViewById(R.id.main_title_button_right); // 保存信息按钮
		this.button_Save.setText(R.string.password_save);
		this.button_Save.setVisibility(View.VISIBLE); // 显示

		this.editTextPwdOld = (EditText) findViewById(R.id.password_old_edittext);
		this.editTextPwdNew = (EditText) findViewById(R.id.password_new_edittext);
		this.editTextPwdConfirm = (EditText) findViewById(R.id.password_confirm_edittext);
	}

}
