/*
 * Drives the alarm screens through Robolectric against a PlatformServer loaded with the sample
 * data. Each test logs in by account or IMEI, opens the "warm" tab, and waits in alarmList until
 * the first page has arrived. Rows and the footer text are read straight from the adapter and the
 * loading_textView, so paging is checked by row counts and by which footer string shows. holdLoads
 * and runHeld bracket a window in which AsyncTask loads are queued but not run, so a test can
 * pause, resume or refresh while a load is still pending. tap hands a row to WarmLocationActivity,
 * whose map overlay and address text are then checked.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.peltera.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

/** Alarm lists (main tab, tracking tab) and where an alarm happened. */
public class AlarmsTest extends AppTestBase {

	@Before
	public void touchScreen() {
		// a phone used by touch: no list row keeps a selection while pages come in
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void userAlarmsLoadTenMoreOnScrollingAndRefreshFromPageOne() {
		Activity warm = openTab((TabActivity) start(loginByAccount()), "warm");
		ListView list = alarmList(warm);
		// Page one holds ten rows; rows leaves out the footer view, so this is the data count
		// alone.
		assertEquals(10, rows(list));
		assertRow(list, 0, "演示车辆1", "ET100", "出1号围栏", "公司");
		// The expected times are built from yesterday's ISO date (LocalDate.toString gives
		// yyyy-MM-dd) plus a fixed clock time, so the check holds on whatever day the test runs.
		String yesterday = LocalDate.now().minusDays(1).toString();
		assertEquals(text(R.string.warmlist_deviceDate) + yesterday + " 08:24:00", row(list, 2, R.id.warmList_deviceDate));
		assertEquals(text(R.string.warmlist_createDate) + yesterday + " 08:25:00", row(list, 2, R.id.warmList_createDate));
		assertEquals(text(R.string.warmlist_deviceName) + "演示车辆2", row(list, 3, R.id.warmList_deviceName));
		// list_more in the footer means another page can still be requested.
		assertEquals(text(R.string.list_more), footer(list));

		// From here on AsyncTask work queues in held instead of running, so the page-2 load can be
		// caught before it finishes.
		PausedExecutorService held = holdLoads();
		list.setSelection(10);	// scroll to the end
		idle();	// page 2 is loading while the tab is left and shown again
		// The footer switches to list_loading as soon as the request starts, before any data
		// arrives.
		assertEquals(text(R.string.list_loading), footer(list));
		// Pausing and resuming the screen while the load is held must not lose it: once released,
		// page 2 is still appended.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(warm);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(warm);
		runHeld(held);
		// Page 2 adds three rows (10 + 3 = 13), after which the footer reports there is no more
		// data.
		waitFor("page 2", () -> rows(list) == 13);
		assertEquals(text(R.string.list_nomoredata), footer(list));

		// The title's right button is the refresh; it drops both pages and reloads page one, so
		// the count falls from 13 back to 10.
		list.getRootView().findViewById(R.id.main_title_button_right).performClick();	// refresh
		waitFor("page 1 again", () -> rows(list) == 10);
		assertRow(list, 0, "演示车辆1", "ET100", "出1号围栏", "公司");
		assertEquals(text(R.string.list_more), footer(list));
	}

	@Test
	public void deviceAlarmsFromTheTrackingTabShowEachTypeText() {
		loginByImei();
		Activity warm = openTab(start(TrackingTabhostActivity.class, new Intent()), "warm");
		ListView list = alarmList(warm);
		// Unlike the main tab host, the tracking host shows a left title button.
		assertEquals(View.VISIBLE, warm.findViewById(R.id.main_title_button_left).getVisibility());
		// Every row of page one belongs to the single device of the IMEI login.
		for (int i = 0; i < 10; i++)
			assertEquals(text(R.string.warmlist_deviceName) + "演示车辆1", row(list, i, R.id.warmList_deviceName));
		assertRow(list, 3, "演示车辆1", "ET100", "进1号围栏", "公司");
		// A null fence makes assertRow expect the geo name line to be GONE rather than empty.
		assertRow(list, 5, "演示车辆1", "ET100", text(R.string.warm_status_7), null);
		assertRow(list, 6, "演示车辆1", "ET100", "23", null);	// a type CaseData has no text for
		assertRow(list, 7, "演示车辆1", "ET100", text(R.string.warm_status_1), null);	// fence alarm without fence number

		list.setSelection(10);
		// Loads are not held in this test, so page 2 arrives by itself: 10 + 2 = 12 rows.
		waitFor("page 2", () -> rows(list) == 12);
		assertEquals(text(R.string.list_nomoredata), footer(list));
	}

	@Test
	public void refreshWhileAPageLoadsListsPageOneOnly() {
		ListView list = alarmList(openTab((TabActivity) start(loginByAccount()), "warm"));
		PausedExecutorService held = holdLoads();
		list.setSelection(10);
		idle();	// page 2 is loading
		// The refresh is pressed while page 2 is still queued in held.
		list.getRootView().findViewById(R.id.main_title_button_right).performClick();
		// The held page-2 load runs only after the refresh; the asserts below require its rows not
		// to be appended.
		runHeld(held);
		// Waits on the footer rather than the count, because the count is already 10 both before
		// and after.
		waitFor("page 1 again", () -> footer(list).equals(text(R.string.list_more)));
		assertEquals(10, rows(list));
		assertRow(list, 0, "演示车辆1", "ET100", "出1号围栏", "公司");
	}

	@Test
	public void deviceLoginAlarmTabListsTheDevicesAlarms() {
		ListView list = alarmList(openTab((TabActivity) start(loginByImei()), "warm"));
		assertEquals(10, rows(list));
		assertRow(list, 3, "演示车辆1", "ET100", "进1号围栏", "公司");
	}

	@Test
	public void noAnswerShowsTheFailureAndRefreshLoadsAgain() throws Exception {
		TabActivity tabs = (TabActivity) start(loginByAccount());
		// Stopping the server after login but before the tab opens leaves the first alarm request
		// without an answer.
		server.stop();
		ListView list = alarmList(openTab(tabs, "warm"));
		// With no answer the list is empty and the footer shows state_2002; alarmList accepts this
		// because that footer is neither loading nor list_more.
		assertEquals(0, rows(list));
		assertEquals(text(R.string.state_2002), footer(list));

		// The server is restarted on its old port with the same sample data, so the refresh
		// reaches it at the address the app already uses.
		server = PlatformServer.start(server.port(), new File("stubs/server/sample-data.json"));
		list.getRootView().findViewById(R.id.main_title_button_right).performClick();
		waitFor("page 1", () -> rows(list) == 10);
	}

	@Test
	public void tappedAlarmShowsItsPointAndLooksUpItsAddress() {
		ListView list = alarmList(openTab((TabActivity) start(loginByAccount()), "warm"));
		Activity where = tap(list, 0);	// the list gave no address
		waitFor("the address", () -> !address(where).isEmpty());
		assertEquals("Hi-Tech Park, Nanshan, Shenzhen", address(where));	// looked up in the device's language
		MapView map = where.findViewById(R.id.warmLocation_MapView_baidu);
		// The first overlay's first item is the alarm point, and the map must be centred on it.
		GeoPoint point = ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint();
		assertEquals(point, map.getMapCenter());
		// E6 values are integer microdegrees, so dividing by 1E6 gives degrees; each check allows
		// 0.02 degrees either way.
		assertEquals(22.530056, point.getLatitudeE6() / 1E6, 0.02);
		assertEquals(113.940889, point.getLongitudeE6() / 1E6, 0.02);
		// Once the address is shown, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addressFromTheListIsShownAsGiven() {
		ListView list = alarmList(openTab((TabActivity) start(loginByAccount()), "warm"));
		Activity where = tap(list, 1);	// the list gave its address (a lookup would answer in English)
		waitFor("the address", () -> !address(where).isEmpty());
		assertEquals("广东省深圳市南山区科技园", address(where));
	}

	@Test
	public void alarmWithoutPositionShowsNoLocation() {
		ListView list = alarmList(openTab((TabActivity) start(loginByAccount()), "warm"));
		Activity where = tap(list, 7);	// reported at 0,0
		// Row 7's 0,0 position counts as no position: a toast, no overlay item and an empty
		// address.
		assertEquals(text(R.string.warmlocation_nolocation), waitForToast());
		MapView map = where.findViewById(R.id.warmLocation_MapView_baidu);
		assertEquals(0, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());
		assertEquals("", address(where));

		server.stop();	// no answer: the point falls back to 0,0
		// Reset so that waitForToast must see a new toast rather than the one left from row 7.
		ShadowToast.reset();
		tap(list, 0);
		assertEquals(text(R.string.warmlocation_nolocation), waitForToast());
	}

	// ---------------------------------------------------------------- helpers

	/** Keeps the loads started from now on from running until runHeld. */
	private static PausedExecutorService holdLoads() {
		PausedExecutorService held = new PausedExecutorService();
		// The override applies to every AsyncTask started afterwards, until runHeld clears it.
		ShadowPausedAsyncTask.overrideExecutor(held);
		return held;
	}

	private static void runHeld(PausedExecutorService held) {
		// The override is cleared before draining, so tasks started by the held ones are not
		// queued in held again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.runAll();	// a cancelled one does nothing
	}

	/** The alarm list of an opened WarmActivity, once its first page has come. */
	private static ListView alarmList(Activity warm) {
		ListView list = warm.findViewById(R.id.warmList_ListView);
		// The first page counts as come once the footer is neither empty nor list_loading, and
		// either rows exist or the footer is not list_more; an empty list with a failure footer
		// such as state_2002 also passes.
		waitFor("the first page", () -> !footer(list).equals(warm.getString(R.string.list_loading)) && !footer(list).isEmpty()
				&& (rows(list) > 0 || !footer(list).equals(warm.getString(R.string.list_more))));
		return list;
	}

	private static int rows(ListView list) {
		// The adapter count includes footer views, so they are subtracted: 11 entries with one
		// footer are 10 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.loading_textView)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		// A fresh row view is built from the adapter with no convert view, so the row need not be
		// on screen.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void assertRow(ListView list, int position, String name, String model, String type, String fence) {
		assertEquals(text(R.string.warmlist_deviceName) + name, row(list, position, R.id.warmList_deviceName));
		assertEquals(text(R.string.warmlist_deviceModel) + model, row(list, position, R.id.warmList_deviceModel));
		assertEquals(text(R.string.warmlist_notificationType) + type, row(list, position, R.id.warmList_notificationType));
		View v = list.getAdapter().getView(position, null, list);
		if (fence == null) {
			assertEquals(View.GONE, v.findViewById(R.id.warmList_geoName).getVisibility());
		} else {
			assertEquals(View.VISIBLE, v.findViewById(R.id.warmList_geoName).getVisibility());
			assertEquals(text(R.string.warmlist_geoName) + fence, row(list, position, R.id.warmList_geoName));
		}
	}

	/** Taps an alarm, and opens the screen it starts. */
	private static Activity tap(ListView list, int position) {
		// The position is passed both as position and as id to the list's item click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Robolectric only records the started activity, so its Intent is taken from the shadow
		// and started here.
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(WarmLocationActivity.class.getName(), next.getComponent().getClassName());
		return start(next);
	}

	private static String address(Activity where) {
		return ((TextView) where.findViewById(R.id.warmLocationAddress)).getText().toString();
	}
}
