/*
 * Exercises history playback from its pickers through to the map. A picker stores StartTimeStr and
 * EndTimeStr and starts DevicesHistoryActivity, which the tests then build themselves through
 * play, with the default step or a shorter one. play records each controller so that stopPlayback
 * can pause all of them after the test. The requests sent to the platform are read back from the
 * GetDevicesHistory log. Progress is judged by the time label, the marker overlay at index 0, the
 * line overlay at index 1 and the popup shown last. serveLongDrive restarts the stub server with
 * extra points, forcing more than one batch. Two tests hold the server's platform object as a lock
 * to hold back its answer.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_xtqzx.service.DeviceHistoryTimerService;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2015_Baidu_czze.R;

import com.peltera.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** History playback: the time pickers, DevicesHistoryActivity, and DeviceHistoryTimerService. */
public class HistoryPlaybackTest extends AppTestBase {

	private final List<ActivityController<DevicesHistoryActivity>> played = new ArrayList<ActivityController<DevicesHistoryActivity>>();

	@After
	public void stopPlayback() {
		for (ActivityController<DevicesHistoryActivity> history : played) {
			history.pause(); // stops its timer
		}
	}

	/** Opens the playback screen a picker started. */
	private DevicesHistoryActivity play(Intent intent) {
		return play(intent, 650); // the app's own step
	}

	/** Opens the playback screen a picker started, stepping to the next point every tickMillis. */
	private DevicesHistoryActivity play(Intent intent, int tickMillis) {
		assertEquals(DevicesHistoryActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<DevicesHistoryActivity> history = Robolectric.buildActivity(DevicesHistoryActivity.class, intent);
		// The step is set by reflection before setup, so even the first scheduled step uses it.
		ReflectionHelpers.setField(history.get(), "playInterval", tickMillis);
		// The controller is recorded before its activity is returned. setup takes it through
		// create, start and resume so that it shows.
		played.add(history.setup());
		return history.get();
	}

	/** Serves the sample data with a drive of the IMEI device added: yesterday from 10:00, a GPS point a minute. */
	private void serveLongDrive(int points) throws Exception {
		// The sample data is read from a path relative to the working directory, then edited in
		// memory only.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8));
		JSONArray history = data.getJSONArray("devices").getJSONObject(0).getJSONArray("history");
		for (int i = 0; i < points; i++) {
			// Point i is timed at hour 10 + i/60 and minute i%60, so point 239 is at 13:59.
			// Latitude rises by 0.0001 per point, and speed is 40.
			history.put(new JSONArray().put(String.format("-1d %02d:%02d", 10 + i / 60, i % 60)).put(22.54 + i * 0.0001).put(113.95).put(40).put(0));
		}
		// The running server is stopped before the edited JSON is served by a freshly started one.
		server.stop();
		serve(PlatformServer.start(0, new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.UTF_8))));
	}

	/** Picks a time on the picker's wheels for its start (or end) field. */
	private void pickTime(Activity picker, int field, Calendar c) {
		picker.findViewById(field).performClick();
		// The latest popup is the wheel picker that the field click opened.
		View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.timepicker_year)).setCurrentItem(c.get(Calendar.YEAR) - 2000);
		((WheelView) wheels.findViewById(R.id.timepicker_month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) wheels.findViewById(R.id.timepicker_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) wheels.findViewById(R.id.timepicker_hours)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		((WheelView) wheels.findViewById(R.id.timepicker_minutes)).setCurrentItem(c.get(Calendar.MINUTE));
		// Before this confirm the wheels are set as item offsets: year 2000 is item 0 and the 1st
		// of a month is item 0, while Calendar months are already zero-based.
		wheels.findViewById(R.id.timepicker_comfirmbtn).performClick();
	}

	/** A custom range of yesterday's times, picked on the wheels, then confirmed. */
	private void pickYesterday(Activity picker, int fromHour, int fromMin, int toHour, int toMin) {
		// Self-defined has to be chosen first so that the start and end fields take the picked
		// times.
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		pickTime(picker, R.id.deviceHistoryTimePicker_StartTime, daysAgo(1, fromHour, fromMin));
		pickTime(picker, R.id.deviceHistoryTimePicker_EndTime, daysAgo(1, toHour, toMin));
		// Confirming stores the range in the shared preferences and starts the playback screen, as
		// the tests then check.
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
	}

	private static Calendar daysAgo(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries into the month and year, so one day before the 1st lands on the
		// last day of the previous month.
		c.add(Calendar.DATE, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private static String day(int daysAgo) {
		// The date part of the range strings the pickers store, for the day this many days back.
		return new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(daysAgo, 0, 0).getTime());
	}

	/** The title of the popup shown last, if it is still showing. */
	private String popupTitle() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Returns null when there is no popup, when it is dismissed, or when it has no
		// dialog_title view.
		TextView title = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.dialog_title);
		return title == null ? null : title.getText().toString();
	}

	/** The ranges the app asked GetDevicesHistory for, as DeviceHistoryDAL logs them. */
	private static List<String> historyRequests() {
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetDevicesHistory")) {
			// Only the startTimeStr lines are kept, in request order, so index 0 is the first
			// batch asked for.
			if (item.msg.startsWith("startTimeStr=")) {
				asked.add(item.msg);
			}
		}
		return asked;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static GeoPoint point(String lat, String lng) {
		// Parses the label texts back into the micro-degree point that the marker should hold.
		return new GeoPoint((int) (Double.parseDouble(lat) * 1e6), (int) (Double.parseDouble(lng) * 1e6));
	}

	@Test
	public void historyTabPlaysTheChosenRange() throws Exception {
		loginByImei();
		TrackingTabhostActivity tabs = start(TrackingTabhostActivity.class, new Intent());
		// The returned activity is the history picker inside the Devicehistory tab.
		Activity picker = openTab(tabs, "Devicehistory");
		pickYesterday(picker, 8, 0, 8, 25); // yesterday's GPS points at 08:00, 08:06, 08:12 and 08:24
		String d = day(1);
		// The range is stored as a date with hours and minutes only; the follow-up request below
		// adds seconds to its start.
		assertEquals(d + " 08:00", globalvariable().getString("StartTimeStr", null));
		assertEquals(d + " 08:25", globalvariable().getString("EndTimeStr", null));

		// The intent the picker fired is handed to play, which builds the playback screen from it.
		DevicesHistoryActivity history = play(waitForStartedActivity(picker));
		waitFor("the end of the playback", () -> "历史轨迹播放结束!".equals(popupTitle()));
		// half way through, the next batch was asked for from the last point's time
		assertEquals(Arrays.asList("startTimeStr=" + d + " 08:00,endTimeStr=" + d + " 08:25",
				"startTimeStr=" + d + " 08:24:00,endTimeStr=" + d + " 08:25"), historyRequests());
		// the marker stepped 08:00 → 08:06 → 08:12 → 08:24, a line behind it at each step
		assertEquals(d + " 08:24:00", text(history, R.id.deviceHistoryLocationTime));
		assertEquals("速度：40km/h", text(history, R.id.deviceHistorySpeed));
		MapView map = history.findViewById(R.id.deviceHistoryMapview_baidu);
		// Overlay 0 holds only the moving marker, so it has a single item at every step.
		CustomItemizedOverlay marker = (CustomItemizedOverlay) map.getOverlays().get(0);
		GeoPoint last = marker.getItem(0).getPoint();
		assertEquals(1, marker.size());
		// The latitude and longitude labels begin with string-resource prefixes. With those
		// removed, they must parse to the marker's point.
		assertEquals(point(text(history, R.id.deviceHistoryLat).replace(text(R.string.popcarstatus_la), ""),
				text(history, R.id.deviceHistoryLon).replace(text(R.string.popcarstatus_lo), "")), last);
		List<Graphic> lines = ((GraphicsOverlay) map.getOverlays().get(1)).getAllGraphics();
		// Four points give three line segments.
		assertEquals(3, lines.size());
		GeoPoint[] third = lines.get(2).getGeometry().getPoints();
		// Each segment stores its newer point first, so the third joins the marker at 08:24 to the
		// 08:12 point that begins the second segment.
		assertArrayEquals(new GeoPoint[] {last, lines.get(1).getGeometry().getPoints()[0]}, third);

		// OK, then play: the range is played again from its start
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
		// The right title button plays the range again and clears the marker before the first
		// point is drawn anew.
		history.findViewById(R.id.main_title_button_right).performClick();
		assertEquals(0, marker.size());
		waitFor("the end of the replay", () -> "历史轨迹播放结束!".equals(popupTitle()));
		// The replay asks for the full range again, and it is the third request in the log.
		assertEquals("startTimeStr=" + d + " 08:00,endTimeStr=" + d + " 08:25", historyRequests().get(2));
		assertEquals(3, ((GraphicsOverlay) map.getOverlays().get(1)).getAllGraphics().size());

		// a drive longer than a batch (200 points): the next batch starts at the point not drawn yet
		serveLongDrive(240); // 10:00 … 13:59
		// Closes the end popup before a new range is picked.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
		pickYesterday(picker, 10, 0, 13, 59);
		// A 20 ms step keeps 240 points quick to play.
		DevicesHistoryActivity drive = play(waitForStartedActivity(picker), 20);
		waitFor("the end of the drive", () -> "历史轨迹播放结束!".equals(popupTitle()));
		// Point 199, at 13:19, is the last one of the first 200-point batch, and the follow-up
		// request starts at its time.
		assertTrue(historyRequests().contains("startTimeStr=" + d + " 13:19:00,endTimeStr=" + d + " 13:59"));
		// each point is drawn once, 13:19 too: 240 points, 239 lines between them
		MapView driveMap = drive.findViewById(R.id.deviceHistoryMapview_baidu);
		assertEquals(d + " 13:59:00", text(drive, R.id.deviceHistoryLocationTime));
		assertEquals(239, ((GraphicsOverlay) driveMap.getOverlays().get(1)).getAllGraphics().size());
	}

	@Test
	public void todayAndTheLastThreeDaysAskForTheirDays() {
		Activity picker = start(DeviceHistoryTimePickerActivity.class, new Intent());
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick(); // today is checked at first
		// Today's range covers the whole day, and its start hour is written without padding.
		assertEquals(day(0) + " 0:00", globalvariable().getString("StartTimeStr", null));
		assertEquals(day(0) + " 23:59", globalvariable().getString("EndTimeStr", null));

		picker.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay).performClick();
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		// The last three days end yesterday, running from three days back at 0:00 to one day back
		// at 23:59.
		assertEquals(day(3) + " 0:00", globalvariable().getString("StartTimeStr", null));
		assertEquals(day(1) + " 23:59", globalvariable().getString("EndTimeStr", null));

		// a custom time's wheels open on today's date
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		picker.findViewById(R.id.deviceHistoryTimePicker_StartTime).performClick();
		View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
		Calendar now = Calendar.getInstance();
		// Year items count from 2000 and day items from the 1st, so these offsets mean today.
		assertEquals(now.get(Calendar.YEAR) - 2000, ((WheelView) wheels.findViewById(R.id.timepicker_year)).getCurrentItem());
		assertEquals(now.get(Calendar.MONTH), ((WheelView) wheels.findViewById(R.id.timepicker_month)).getCurrentItem());
		assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, ((WheelView) wheels.findViewById(R.id.timepicker_day)).getCurrentItem());
	}

	@Test
	public void failuresShowTheirPopups() {
		loginByImei();
		Activity picker = start(DeviceHistoryTimePickerActivity.class, new Intent());
		// a custom range without its times: the platform refuses it
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		// Confirming with no picked times still starts the playback screen, and the failure
		// appears there.
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		play(waitForStartedActivity(picker));
		waitFor("the failure popup", () -> "获取历史数据失败...".equals(popupTitle()));

		// the platform cannot be reached
		server.stop();
		// Today is chosen again so the range is valid and only the stopped server can cause the
		// failure.
		picker.findViewById(R.id.deviceHistoryTimePicker_Today).performClick();
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		play(waitForStartedActivity(picker));
		waitFor("the timeout popup", () -> "网络连接超时...".equals(popupTitle()));
	}

	@Test
	public void twoPointsArePlayedToo() {
		loginByImei();
		Activity picker = start(DeviceHistoryTimePickerActivity.class, new Intent());
		pickYesterday(picker, 8, 0, 8, 7); // 08:00 and 08:06 only
		DevicesHistoryActivity history = play(waitForStartedActivity(picker));
		waitFor("the end popup", () -> "历史轨迹播放结束!".equals(popupTitle()));
		assertEquals(day(1) + " 08:06:00", text(history, R.id.deviceHistoryLocationTime));
		MapView map = history.findViewById(R.id.deviceHistoryMapview_baidu);
		// Two points give one marker and one line between them.
		assertEquals(1, ((CustomItemizedOverlay) map.getOverlays().get(0)).size());
		assertEquals(1, ((GraphicsOverlay) map.getOverlays().get(1)).getAllGraphics().size());
	}

	@Test
	public void speedSetBeforeTheDataOrWhilePausedStartsNoPlayback() {
		loginByImei();
		Activity picker = start(DeviceHistoryTimePickerActivity.class, new Intent());
		pickYesterday(picker, 8, 0, 8, 25);
		Intent intent = waitForStartedActivity(picker);
		DevicesHistoryActivity history;
		// The lock is the server's platform object, read by reflection. Holding it around play and
		// setProgress is what keeps the answer back.
		synchronized (ReflectionHelpers.getField(server, "platform")) { // the history comes only after the speed is set
			history = play(intent);
			((SeekBar) history.findViewById(R.id.SeekBar)).setProgress(4);
		}
		// A shown time proves the data arrived even though the speed was changed before it.
		waitFor("the first point", () -> text(history, R.id.deviceHistoryLocationTime).length() > 0);
		history.findViewById(R.id.main_title_button_right).performClick(); // pause
		// idle lets the pause take effect before the shown time is recorded.
		idle();
		String shown = text(history, R.id.deviceHistoryLocationTime);
		((SeekBar) history.findViewById(R.id.SeekBar)).setProgress(3);
		long until = System.currentTimeMillis() + 1500; // the new step is 600 ms
		waitFor("a second and a half", () -> System.currentTimeMillis() >= until);
		// No step happened, because a speed change while paused does not restart the timer.
		assertEquals(shown, text(history, R.id.deviceHistoryLocationTime));
		assertEquals(null, popupTitle());
	}

	@Test
	public void leavingWhileTheHistoryLoadsLeavesNoDialogNorPlayback() {
		loginByImei();
		Activity picker = start(DeviceHistoryTimePickerActivity.class, new Intent());
		pickYesterday(picker, 8, 0, 8, 25);
		ActivityController<DevicesHistoryActivity> history = Robolectric.buildActivity(DevicesHistoryActivity.class,
				waitForStartedActivity(picker));
		synchronized (ReflectionHelpers.getField(server, "platform")) { // the history comes only after the user left
			history.setup();
			// The loading dialog is showing while the answer is still held back.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Leaving takes the screen through its full teardown, and the dialog must close along
			// with it.
			history.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		long until = System.currentTimeMillis() + 1500; // the answer comes, and 2 steps of 650 ms
		waitFor("a second and a half", () -> System.currentTimeMillis() >= until);
		// The late answer drew no point on the destroyed screen.
		assertEquals("", text(history.get(), R.id.deviceHistoryLocationTime));
		assertEquals(null, popupTitle());
	}

	@Test
	public void photoPickerLeadsToThePlaybackOfItsRange() {
		loginByImei();
		Activity picker = start(GetPhotoPickerActivity.class, new Intent());
		// The photo picker has the same range buttons and stores the same preference keys.
		picker.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay).performClick();
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		assertEquals(day(3) + " 0:00", globalvariable().getString("StartTimeStr", null));
		assertEquals(day(1) + " 23:59", globalvariable().getString("EndTimeStr", null));

		DevicesHistoryActivity history = play(waitForStartedActivity(picker));
		// the range's first points are those of two days ago, from 18:01
		waitFor("the playback", () -> text(history, R.id.deviceHistoryLocationTime).startsWith(day(2) + " 18:"));
		// The first request covers the whole stored range.
		assertEquals("startTimeStr=" + day(3) + " 0:00,endTimeStr=" + day(1) + " 23:59", historyRequests().get(0));
	}

	@Test
	public void timerServiceBroadcastsItsTicksUntilDestroyed() throws Exception {
		// A one-element array lets the anonymous receiver change the count.
		final int[] ticks = {0};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ticks[0]++;
			}
		}, new IntentFilter("com.peltera.NewestGps2015_Baidu_czze.service.action.DeviceHistory"));
		long started = System.currentTimeMillis();
		ServiceController<DeviceHistoryTimerService> timer = Robolectric.buildService(DeviceHistoryTimerService.class,
				new Intent(app, DeviceHistoryTimerService.class)).create();
		waitFor("three ticks", () -> ticks[0] >= 3); // the first after a second, then every 250 ms
		// At least a second has passed, because the first tick is delayed.
		assertTrue(System.currentTimeMillis() - started >= 1000);

		timer.destroy();
		// The 300 ms wait and idle let any tick already queued arrive before the count is taken.
		// After that, 600 ms, more than two 250 ms periods, must add none.
		Thread.sleep(300);
		idle();
		int stopped = ticks[0];
		Thread.sleep(600);
		idle();
		assertEquals(stopped, ticks[0]);
	}
}
