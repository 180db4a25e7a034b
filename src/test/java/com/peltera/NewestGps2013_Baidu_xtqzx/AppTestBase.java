package com.peltera.NewestGps2013_Baidu_xtqzx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.peltera.NewestGps2013_Baidu_xtqzx.activity.LoginActivity;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.peltera.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh platform stand-in (stubs/server, sample data) on a free local port,
 * with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Sample data: an account user, and a device that logs in by IMEI. */
	protected static final String ACCOUNT = "demo", ACCOUNT_PASSWORD = "123456";
	protected static final String IMEI = "868120145233604", IMEI_PASSWORD = "233604";

	protected PlatformServer server;
	protected AppData app;

	@Before
	public void startPlatform() throws Exception {
		app = (AppData) RuntimeEnvironment.getApplication();
		// Port 0 lets the server pick a free port.
		serve(PlatformServer.start(0, new File("stubs/server/sample-data.json")));
	}

	/** Points the app's server setting at this platform stand-in; it is stopped after the test. */
	protected void serve(PlatformServer platform) {
		server = platform;
		// Both settings are set: the preference for code that reads it later, and setHost because
		// AppData.onCreate has already run.
		userInfo().edit().putString("url", "127.0.0.1:" + server.port()).commit();
		app.setHost("127.0.0.1:" + server.port());
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	protected SharedPreferences globalvariable() {
		return app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	protected SharedPreferences userInfo() {
		return app.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
	}

	/** Logs in on LoginActivity's tab (0 account, 1 IMEI) and returns the intent it started next. */
	protected Intent login(int loginType, String account, String password) {
		// The LoginType extra selects the tab.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", loginType));
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return waitForStartedActivity(login);
	}

	protected Intent loginByAccount() {
		return login(0, ACCOUNT, ACCOUNT_PASSWORD);
	}

	protected Intent loginByImei() {
		return login(1, IMEI, IMEI_PASSWORD);
	}

	/** Creates, starts and resumes the activity, and lets its main-thread work run. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, resume and makes the activity visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity an intent names, as the app would. */
	protected static Activity start(Intent intent) {
		return startChild(intent, null);
	}

	/** Opens the activity an intent names inside its tab host (parent), as a TabActivity would. */
	protected static Activity startChild(Intent intent, Activity parent) {
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			if (parent != null) {
				// The parent is set before setup so getParent works during onCreate.
				shadowOf(controller.get()).setParent(parent);
			}
			Activity activity = controller.setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads answer (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// There is a 10-second deadline. The 20ms sleeps let worker threads progress between
		// looper runs.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static Intent waitForStartedActivity(Activity activity) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept
		// in the array.
		waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for a toast, and returns its text. */
	protected static String waitForToast() {
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The tabs a TabActivity added (Robolectric records them without starting them). */
	protected static List<TabHost.TabSpec> tabs(TabActivity activity) {
		// This reads the recorded specs from the tab host's shadow by reflection.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(activity.getTabHost()), "tabSpecs");
		assertNotNull(specs);
		return specs;
	}

	/** Opens the activity of a tab's content intent, as a child of its tab host. */
	protected static Activity openTab(TabActivity activity, String tag) {
		return startChild(shadowOf(shadowOf(activity.getTabHost()).getSpecByTag(tag)).getContentAsIntent(), activity);
	}

	protected String text(int id) {
		return app.getString(id);
	}
}
