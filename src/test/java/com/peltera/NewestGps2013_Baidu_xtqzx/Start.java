/*
 * Robolectric test that starts the local platform server from the sample data, saves its address
 * as the app's server setting and launches the app's launcher activity. It prints the tabs the
 * launcher added, then builds the activity of the current tab and prints the visible text views on
 * its screen. The launcher is expected to be a TabActivity. The server is stopped in finally, even
 * if a step fails.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * Starts the app: the platform stand-in on a free local port, the server setting pointed at it, then the
 * launcher activity under Robolectric; prints what its screen shows. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 takes any free port; the real one is read back through server.port().
		PlatformServer server = PlatformServer.start(0, new File("stubs/server/sample-data.json"));
		try {
			Context context = RuntimeEnvironment.getApplication();
			// Stored in MY_GPS_UserInfo as "url", the server setting the app reads.
			context.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit()
					.putString("url", "127.0.0.1:" + server.port()).commit();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity launcher = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			System.out.println("Platform stand-in: http://127.0.0.1:" + server.port());
			System.out.println("Launcher: " + launcher.getClass().getSimpleName());
			TabHost tabs = ((TabActivity) launcher).getTabHost();
			// The tab list is read by reflection from Robolectric's shadow of the tab host.
			List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs), "tabSpecs");
			for (TabHost.TabSpec spec : specs) {
				System.out.println("Tab: " + spec.getTag() + " -> "
						+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()
						+ " " + shadowOf(spec).getContentAsIntent().getExtras());
			}
			System.out.println("Current tab: " + tabs.getCurrentTabTag());
			Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			// The tab's activity is built on its own, without the tab host as its parent.
			Activity login = Robolectric.buildActivity(
					Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
			System.out.println("Tab content: " + login.getClass().getSimpleName());
			print(login.getWindow().getDecorView(), "  ");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// An invisible view and everything under it is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children print with the same indent at every depth, so the output is a flat
				// list.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
