/*
 * Smoke-tests the manifest. After an IMEI login and a stored car position, it starts every
 * activity the package manager lists with an explicit intent, and it collects failures instead of
 * stopping at the first one. Activities named in TAB_CONTENTS are not started on their own in the
 * loop. Each is started instead as a child of a TabActivity, through that tab's content intent.
 * The last check compares how many class names were opened with how many activities are declared.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TabHost;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EveryActivityOpensTest extends AppTestBase {

	/**
	 * Matched against Class.getSimpleName, so a class with one of these simple names in any
	 * package is skipped in the main loop.
	 */
	private static final Set<String> TAB_CONTENTS = new HashSet<String>(Arrays.asList("HomeActivity",
			"MapLocationActivity", "WarmActivity", "MoreActivity", "LoginActivity", "TrackingActivity",
			"DeviceHistoryTimePickerActivity", "AvgFuelActivity", "TotalFuelActivity", "MonthStatisActivity"));

	/** Each declared activity opens from an explicit intent: tab contents inside their tab hosts. */
	@Test
	public void everyDeclaredActivityOpensAfterALogin() throws Exception {
		loginByImei();
		// what TrackingActivity stores of the tracked car, which GeoFecneMapSet reads
		globalvariable().edit().putString("Latitude", "22.5405").putString("Longitude", "113.948").commit();

		List<String> failed = new ArrayList<String>();
		Set<String> opened = new HashSet<String>();
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			// This line is outside the try, so a manifest entry with no class, or one that is not
			// an Activity, fails the test at once instead of being added to failed.
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			if (TAB_CONTENTS.contains(type.getSimpleName())) {
				continue; // opened below, inside its tab host
			}
			try {
				Activity activity = start(type, new Intent(app, type));
				opened.add(info.name);
				// A host's tabs are started one by one as its children. If one tab fails, the
				// whole host goes into failed and its later tabs are not started.
				if (activity instanceof TabActivity) {
					for (TabHost.TabSpec tab : tabs((TabActivity) activity)) {
						Intent content = shadowOf(tab).getContentAsIntent();
						assertNotNull(startChild(content, activity).getWindow().getDecorView());
						opened.add(content.getComponent().getClassName());
					}
				}
			} catch (Throwable e) {
				// Failures are collected so that a single run reports every activity that fails to
				// open.
				failed.add(info.name + ": " + e);
				e.printStackTrace();
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
		// Each declared activity has to be reached once, either directly or as a tab child. A tab
		// class that no host reaches leaves the set smaller than the manifest.
		assertTrue(opened.size() == activities.length);
	}
}
