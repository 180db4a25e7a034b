/*
 * Drives LoginActivity under Robolectric and checks, for each login mode, which activity comes
 * next and what is written to the globalvariable and userInfo preferences. Account login is
 * LoginType 0 and IMEI login is LoginType 1, and both are read back from the stored values. The
 * failure cases check the toast that appears and that no activity was started. The last test runs
 * two LoginActivity instances one after the other, so the second sees only what the first saved.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2015_Baidu_czze.R;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void accountLoginOpensMainTabsAndStoresTheUser() {
		Intent next = loginByAccount();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		// The stored values come from the login's answer: user 1 for the sample account, and type
		// 0 marks an account login.
		assertEquals(1, globalvariable().getInt("UserID", -1));
		assertEquals(0, globalvariable().getInt("LoginType", -1));
		assertEquals("local", globalvariable().getString("TimeZone", null));
		assertEquals(0, userInfo().getInt("loginType", -1));
	}

	@Test
	public void imeiLoginStoresTheDeviceAndReopensOnTheImeiTab() {
		Intent next = loginByImei();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, globalvariable().getInt("LoginType", -1));
		// An IMEI login stores the device's own id and name instead of a user id, here those of
		// sample device 101.
		assertEquals(101, globalvariable().getInt("DeviceID", -1));
		assertEquals("演示车辆1", globalvariable().getString("DeviceName", null));
		// A newly started tab host opens on the IMEI tab after a stored IMEI login.
		LoginTabhostActivity tabs = start(LoginTabhostActivity.class, new Intent());
		assertEquals("LoginByNumberIMEI", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void wrongPasswordShowsTheStateText() {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		((EditText) login.findViewById(R.id.login_account)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(text(R.string.state_1002), waitForToast());
		// A failed login must queue no activity, so the next started intent is null.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldShowsItsToast() {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		((EditText) login.findViewById(R.id.login_account)).setText(ACCOUNT);
		// Only the account is filled, so the empty password alone triggers this warning.
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(text(R.string.warming_account_password_null), waitForToast());
	}

	@Test
	public void rememberedFieldsComeBackAndAutoLoginLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		// Ticking remember and auto-login before logging in is what makes the second instance
		// refill the fields and log in on its own.
		login.findViewById(R.id.remember_text).performClick();
		login.findViewById(R.id.autologin_text).performClick();
		((EditText) login.findViewById(R.id.login_account)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.login_password)).setText(ACCOUNT_PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		// Waiting for the started activity makes sure the login finished and its choices were
		// saved before a new instance starts.
		waitForStartedActivity(login);

		LoginActivity again = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		assertEquals(ACCOUNT, ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals(ACCOUNT_PASSWORD, ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		// No click here: the next activity comes from auto-login alone.
		Intent next = waitForStartedActivity(again);
		assertTrue(next.getComponent().getClassName().endsWith("MainTabhostActivity"));
	}
}
