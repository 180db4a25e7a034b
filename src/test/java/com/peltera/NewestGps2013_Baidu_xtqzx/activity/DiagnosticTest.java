package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FaultListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MonthStatisSQLiteDAL;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.peltera.platform.PlatformServer;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The diagnostic screens, opened from DiagnosticActivity after the IMEI login of device 101.
 * The sample data gives 101 three trips in June 2013: 06-03 20 km/1.5 L and 30 km/2.5 L, 06-17 40 km/5 L;
 * 101 has 3 faults and a car status, 102 has 11 faults and no car status.
 */
public class DiagnosticTest extends AppTestBase {

	/** Fuel item → OilTabhostActivity → first tab: June's average per 100 km and a line of the days; next/previous month. */
	@Test
	public void avgFuelShowsTheMonthsAverageAndDailyLine() {
		// Data: June holds 90 km and 9 L, so the average is 9 / 90 × 100 = 10.00 L per 100 km.
		OilTabhostActivity oil = (OilTabhostActivity) fromDiagnostic(R.string.app_fuel_consumption);
		Activity avg = openTab(oil, "Tracking");
		// DatePicker months start at 0, so 5 is June.
		pickMonth(avg, R.id.avgFuel_dataBtn, 2013, 5);
		assertEquals("2013-06", text(avg, R.id.avgFuel_dataBtn));
		assertEquals("10.00", text(avg, R.id.avgFuelTxt_content));
		XYSeries days = chart(avg, R.id.avgfuel_chart);
		assertEquals(30, days.getItemCount());
		// Index 2 is day 3: 4 L over 50 km gives 8.0. Index 16 is day 17: 5 L over 40 km gives
		// 12.5.
		assertEquals(8.0, days.getY(2), 0.001);
		assertEquals(12.5, days.getY(16), 0.001);

		click(avg, R.id.avgFuel_nextBtn);
		assertEquals("2013-07", text(avg, R.id.avgFuel_dataBtn));
		// July has no trips, so the average is 0.00, over July's 31 days.
		assertEquals("0.00", text(avg, R.id.avgFuelTxt_content));
		assertEquals(31, chart(avg, R.id.avgfuel_chart).getItemCount());
		click(avg, R.id.avgFuel_beforeBtn);
		assertEquals("10.00", text(avg, R.id.avgFuelTxt_content));
	}

	/** Second tab: June's fuel, the daily average and a bar per day. */
	@Test
	public void totalFuelShowsTheMonthsFuelPerDay() {
		Activity total = openTab((OilTabhostActivity) fromDiagnostic(R.string.app_fuel_consumption), "Devicehistory");
		pickMonth(total, R.id.totalFuel_dataBtn, 2013, 5);
		assertEquals("9.0L", text(total, R.id.totalFuel_monthFuelTxt_content));
		// 9.0 L spread over June's 30 days gives 0.30 L per day.
		assertEquals("0.30L", text(total, R.id.totalFuel_dayFuelTxt_content));
		XYSeries days = chart(total, R.id.totalfuel_chart);
		assertEquals(30, days.getItemCount());
		// Day 3 holds 1.5 + 2.5 = 4.0 L, and day 17 holds 5.0 L.
		assertEquals(4.0, days.getY(2), 0.001);
		assertEquals(5.0, days.getY(16), 0.001);
	}

	/** Restored after the process was gone (its saved state parcelled), the chart still shows the month picked. */
	@Test
	public void totalFuelChartShowsTheMonthAfterARestore() {
		pickDevice(101);
		ActivityController<TotalFuelActivity> gone = Robolectric.buildActivity(TotalFuelActivity.class, new Intent()).setup();
		loaded();
		Bundle saved = new Bundle();
		// State is saved between pause and stop, as the platform does.
		gone.pause().saveInstanceState(saved).stop().destroy();
		Parcel parcel = Parcel.obtain();
		// A parcel round trip keeps only what survives parcelling, as after the process is gone.
		// setDataPosition(0) rewinds the parcel before it is read.
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		TotalFuelActivity total = Robolectric.buildActivity(TotalFuelActivity.class, new Intent())
				.setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		pickMonth(total, R.id.totalFuel_dataBtn, 2013, 5);
		assertEquals(4.0, chart(total, R.id.totalfuel_chart).getY(2), 0.001);
	}

	/** Left while loading and come back to: when the loads end, no download dialog stays open. */
	@Test
	public void monthlyChartsLeaveNoDialogOpenAfterAPauseDuringTheLoad() {
		pickDevice(101);
		PausedExecutorService loads = new PausedExecutorService();
		// The loads wait in this executor, so pause and resume happen mid-load; runAll then
		// finishes them.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		for (Class<? extends Activity> screen : List.of(AvgFuelActivity.class, TotalFuelActivity.class, DistanceActivity.class)) {
			Robolectric.buildActivity(screen, new Intent()).setup().pause().resume();
			loads.runAll();
			idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				assertFalse(screen.getSimpleName(), dialog.isShowing());
		}
	}

	/** Third tab: June's summary, kept in the MonthStatis table and shown from it; next/previous month. */
	@Test
	public void monthStatisShowsTheMonthsSummary() {
		Activity month = openTab((OilTabhostActivity) fromDiagnostic(R.string.app_fuel_consumption), "Diagnostic");
		pickMonth(month, R.id.monthStatis_dataBtn, 2013, 5);
		// 90 km in 2.0 h gives an average speed of 45.0.
		assertEquals("45.0", text(month, R.id.monthstatis_avgSpeed_content));
		assertEquals("90.0", text(month, R.id.monthstatis_totalDistance_content));
		assertEquals("2.0", text(month, R.id.monthstatis_totalTime_content));
		assertEquals("9.0", text(month, R.id.monthstatis_monthFuelLv_content));
		assertEquals("70.20", text(month, R.id.monthstatis_monthFuelCosts_content));
		// The summary is kept under user "1011", device 101 and month "2013-06".
		assertEquals("90.0", new MonthStatisSQLiteDAL().selMonthStatisByID(app, "1011", 101, "2013-06").totalDistanceStr);

		click(month, R.id.monthStatis_nextBtn);
		assertEquals("0.0", text(month, R.id.monthstatis_totalDistance_content));
		click(month, R.id.monthStatis_beforeBtn);
		assertEquals("90.0", text(month, R.id.monthstatis_totalDistance_content));
		assertEquals(1, new MonthStatisSQLiteDAL().selMonthStatisByIDRInt(app, "1011", 101, "2013-06")); // updated, not added again
		ThreadPoolExecutor pool = ReflectionHelpers.getField(month, "executorService");
		// Waits so that no download thread outlives the test.
		waitFor("the download threads to end", () -> pool.getActiveCount() == 0);
	}

	/** Mileage item: June's distance, the daily average and a bar per day. */
	@Test
	public void distanceShowsTheMonthsMileagePerDay() {
		Activity distance = fromDiagnostic(R.string.app_mileage);
		pickMonth(distance, R.id.distance_dataBtn, 2013, 5);
		assertEquals(text(R.string.distance_totalMonthDistance) + "90.0KM", text(distance, R.id.distance_monthDistanceTxt));
		// 90 km over 30 days gives 3.0 km per day.
		assertEquals(text(R.string.distance_dayAvgDistance) + "3.0KM", text(distance, R.id.distance_dayAvgDistanceTxt));
		XYSeries days = chart(distance, R.id.distance_chart);
		assertEquals(30, days.getItemCount());
		// Day 3's trips of 20 + 30 km give 50. Day 17 gives 40.
		assertEquals(50.0, days.getY(2), 0.001);
		assertEquals(40.0, days.getY(16), 0.001);
	}

	/** Journey item: the trips of 2013-06-03 from the date picker; the next day has none; back again. */
	@Test
	public void drivingShowsTheDaysTrips() {
		Activity driving = fromDiagnostic(R.string.app_journey);
		loaded();
		driving.findViewById(R.id.driving_dataBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2013, 5, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
		assertEquals("2013-06-03", text(driving, R.id.driving_dataBtn));
		assertEquals("4.0", text(driving, R.id.driving_dayFuelTxt_content));
		assertEquals("50.0", text(driving, R.id.driving_distanceTxt_content));
		// 4.0 L over 50 km gives 8.0 L per 100 km.
		assertEquals("8.0", text(driving, R.id.driving_avgFuelTxt_content));
		ListView trips = (ListView) driving.findViewById(R.id.drivingList_ListView);
		assertEquals(View.VISIBLE, trips.getVisibility());
		assertEquals(2, trips.getAdapter().getCount());
		View first = trips.getAdapter().getView(0, null, trips);
		// The 08:00 trip of 20 km is listed first.
		assertEquals("08:00  " + text(R.string.driving_From) + ":", text(first, R.id.driving_FromTime));
		assertEquals("广东省深圳市南山区科技园", text(first, R.id.driving_FromLocation));
		assertEquals("08:30  " + text(R.string.driving_To) + ":", text(first, R.id.driving_ToTime));
		assertEquals("广东省深圳市南山区海岸城", text(first, R.id.driving_ToLocation));
		assertEquals(text(R.string.driving_distance) + ":20.0KM", text(first, R.id.driving_Distance));

		click(driving, R.id.driving_nextBtn);
		assertEquals("2013-06-04", text(driving, R.id.driving_dataBtn));
		// On a day without trips, the empty text replaces the list.
		assertEquals(View.VISIBLE, driving.findViewById(R.id.drivingTxt).getVisibility());
		assertEquals(View.GONE, trips.getVisibility());
		click(driving, R.id.driving_beforeBtn);
		assertEquals(View.VISIBLE, trips.getVisibility());
	}

	/** Vehicle condition item: every reading of the last car status. */
	@Test
	public void vehicleConditionShowsEveryReading() {
		Activity condition = fromDiagnostic(R.string.app_vehicle_condition);
		loaded();
		assertEquals("3", text(condition, R.id.vehicleCondition_faultNumber_content));
		assertTrue(text(condition, R.id.vehicleCondition_faultDeviceUtcTime_content).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		int[] ids = {R.id.vehicleCondition_vss_content, R.id.vehicleCondition_rpm_content, R.id.vehicleCondition_ect_content,
				R.id.vehicleCondition_vpwr_content, R.id.vehicleCondition_loading_content, R.id.vehicleCondition_fuelLv_content,
				R.id.vehicleCondition_runTime_content, R.id.vehicleCondition_fuel_content, R.id.vehicleCondition_distance_content};
		// These readings are in the same order as ids.
		String[] readings = {"16", "1450", "88", "13.8", "32", "62", "1256", "8.6", "12840"};
		for (int k = 0; k < ids.length; k++)
			assertEquals(readings[k], text(condition, ids[k]));
		ThreadPoolExecutor pool = ReflectionHelpers.getField(condition, "executorService");
		waitFor("the download thread to end", () -> pool.getActiveCount() == 0);
	}

	/** Fault item: the faults, newest first, one page; refresh; kept in the cache, which the next opening shows. */
	@Test
	public void faultListShowsTheFaultsAndKeepsThemCached() {
		Activity faults = fromDiagnostic(R.string.app_fault);
		ListView list = (ListView) faults.findViewById(R.id.faultList_ListView);
		waitFor("the faults", () -> list.getAdapter().getCount() == 4); // 3 faults and the footer
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("P0171", text(first, R.id.faultlist_faultCode_content));
		assertEquals("系统过稀（第1排）", text(first, R.id.faultlist_faultDetail_content));
		assertTrue(text(first, R.id.faultlist_faultTime_content).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("P0420", text(list.getAdapter().getView(2, null, list), R.id.faultlist_faultCode_content));
		assertEquals(text(R.string.list_nomoredata), text(list.getAdapter().getView(3, null, list), R.id.loading_textView));
		waitFor("the cache", () -> new FaultListSQLiteDAL().selFault(app, "1010").size() == 3);

		faults.findViewById(R.id.main_title_button_right).performClick(); // refresh
		// A refresh clears the list down to its footer before loading again.
		assertEquals(1, list.getAdapter().getCount());
		waitFor("the faults again", () -> list.getAdapter().getCount() == 4);
		waitFor("the cache again", () -> new FaultListSQLiteDAL().selFault(app, "1010").size() == 3);
		// With the platform stopped, the next opening can show only the cache.
		server.stop();
		Activity again = start(new Intent(app, FaultListActivity.class));
		ListView cached = (ListView) again.findViewById(R.id.faultList_ListView);
		assertEquals(4, cached.getAdapter().getCount());
		// Index 1 is the second newest fault.
		assertEquals("P0300", text(cached.getAdapter().getView(1, null, cached), R.id.faultlist_faultCode_content));
	}

	/** Faults come in pages of AppData's page size (10): coming to rest at the end of the list fetches the next page. */
	@Test
	public void faultListFetchesTheNextPageAtTheEnd() {
		pickDevice(102);
		Activity faults = start(new Intent(app, FaultListActivity.class));
		ListView list = (ListView) faults.findViewById(R.id.faultList_ListView);
		// A page of 10 faults of 102's 11, plus the footer offering more.
		waitFor("the first page", () -> list.getAdapter().getCount() == 11);
		assertEquals(text(R.string.list_more), text(list.getAdapter().getView(10, null, list), R.id.loading_textView));
		list.setSelection(list.getCount() - 1);
		// Lets the selection settle before the scroll state is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// setSelection does not report a scroll state, so the list's private listener is called
		// directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The last fault plus the no-more footer: 11 rows and the footer.
		waitFor("the second page", () -> list.getAdapter().getCount() == 12);
		assertEquals("P0505", text(list.getAdapter().getView(10, null, list), R.id.faultlist_faultCode_content));
		assertEquals(text(R.string.list_nomoredata), text(list.getAdapter().getView(11, null, list), R.id.loading_textView));

		faults.findViewById(R.id.main_title_button_right).performClick(); // refresh: page 1 again, and more to come
		waitFor("the first page again", () -> list.getAdapter().getCount() == 11);
		assertEquals(text(R.string.list_more), text(list.getAdapter().getView(10, null, list), R.id.loading_textView));
	}

	/** A load that failed (no connection) does not stop a later refresh from loading the faults. */
	@Test
	public void faultListLoadsOnRefreshAfterAFailedLoad() throws Exception {
		pickDevice(101);
		server.stop();
		Activity faults = start(new Intent(app, FaultListActivity.class));
		waitForToast();
		serve(PlatformServer.start(0, new File("stubs/server/sample-data.json")));
		faults.findViewById(R.id.main_title_button_right).performClick();
		ListView list = (ListView) faults.findViewById(R.id.faultList_ListView);
		waitFor("the faults", () -> list.getAdapter().getCount() == 4);
	}

	/** A device the platform does not know, then no connection: the three monthly charts show their no-data texts. */
	@Test
	public void monthlyChartsOfAnUnknownDeviceOrWithoutConnectionShowNoData() {
		pickDevice(999);
		OilTabhostActivity oil = start(OilTabhostActivity.class, new Intent());
		Activity avg = openTab(oil, "Tracking");
		loaded();
		assertEquals(text(R.string.driving_noData), text(avg, R.id.avgFuelTxt_content));
		Activity total = openTab(oil, "Devicehistory");
		loaded();
		assertEquals("No Data", text(total, R.id.totalFuel_monthFuelTxt_content));
		assertEquals("No Data", text(total, R.id.totalFuel_dayFuelTxt_content));
		Activity distance = start(new Intent(app, DistanceActivity.class));
		loaded();
		assertEquals("No Data", text(distance, R.id.distance_monthDistanceTxt));
		assertEquals("No Data", text(distance, R.id.distance_dayAvgDistanceTxt));

		server.stop();
		click(avg, R.id.avgFuel_nextBtn);
		assertEquals(text(R.string.driving_noData), text(avg, R.id.avgFuelTxt_content));
		click(total, R.id.totalFuel_nextBtn);
		assertEquals("No Data", text(total, R.id.totalFuel_monthFuelTxt_content));
		click(distance, R.id.distance_nextBtn);
		assertEquals("No Data", text(distance, R.id.distance_monthDistanceTxt));
	}

	/** A failing state shows its text: summary and faults of an unknown device, condition of a car with no readings. */
	@Test
	public void failingStatesShowTheirTexts() {
		pickDevice(999);
		openTab(start(OilTabhostActivity.class, new Intent()), "Diagnostic");
		// Device 999 is unknown to the platform, so it gets state 1001's text. 102 has no car
		// status, so it gets 2001's.
		toast(R.string.state_1001);
		pickDevice(102);
		start(new Intent(app, VehicleConditionAnalysisActivity.class));
		toast(R.string.state_2001);
		pickDevice(999);
		Activity faults = start(new Intent(app, FaultListActivity.class));
		toast(R.string.state_1001);
		// Only the footer is left when the load fails.
		assertEquals(1, ((ListView) faults.findViewById(R.id.faultList_ListView)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in by IMEI, opens DiagnosticActivity, taps the item and opens what it starts. */
	private Activity fromDiagnostic(int item) {
		loginByImei();
		DiagnosticActivity diagnostic = start(DiagnosticActivity.class, new Intent());
		ListView list = (ListView) diagnostic.findViewById(R.id.more_ListView);
		for (int k = 0; k < list.getCount(); k++)
			if (text(item).equals(list.getItemAtPosition(k)))
				list.performItemClick(null, k, k);
		return start(shadowOf(diagnostic).getNextStartedActivity());
	}

	/** Stores the device as a tap on it in the device list does. */
	private void pickDevice(int id) {
		// Writes the same keys a tap in the device list stores.
		globalvariable().edit().putInt("DeviceID", id).putInt("LoginType", 0).putString("TimeZone", "local").commit();
	}

	private static void toast(int text) {
		waitFor("a toast", () -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the first load, then picks the month with the month picker the date button opens, and waits for it. */
	private static void pickMonth(Activity activity, int dateBtn, int year, int month) {
		loaded();
		activity.findViewById(dateBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Any day works, because only the month is used.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		loaded();
	}

	/** Waits until the download dialog shown last is gone. */
	private static void loaded() {
		// Relies on a download dialog having been shown.
		waitFor("the download", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The series the chart in the layout shows. */
	private static XYSeries chart(Activity activity, int layout) {
		ViewGroup group = (ViewGroup) activity.findViewById(layout);
		for (int k = 0; k < group.getChildCount(); k++)
			if (group.getChildAt(k) instanceof GraphicalView)
				return ((GraphicalView) group.getChildAt(k)).getDataset().getSeriesAt(0);
		throw new AssertionError("no chart");
	}
}
