/*
 * Drives the device screens end to end under Robolectric: after a login through the base class it
 * opens the tab host, the device list, the map, navigation, device details and the
 * current-location screen, and checks what they show against the SQLite cache and the platform
 * server the base class runs. Controllers made by open() go into a shared list, and the one
 * service a test builds by hand goes into a field, so the @After method can shut them down between
 * tests. Time is driven two ways: by advancing the paused main looper's clock, or by polling in
 * real time with waitFor and waitLong. Private state (trackingMod, the server's platform object)
 * is reached through reflection.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.AddDeviceToUserDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDetailSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.TrackingSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.service.NowLocationService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Device details, all vehicles on one map, navigation to the car and the current location, against the platform stand-in. */
public class DeviceMapTest extends AppTestBase {

	/** Screens and services with timers of their own, paused and destroyed after each test. */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/**
	 * Set only by the current-location test, which builds NowLocationService itself; it stays null
	 * in every other test, hence the null check when closing.
	 */
	private ServiceController<NowLocationService> service;

	@After
	public void closeScreens() {
		// Every controller here went through setup(), so each is resumed and can take the full
		// pause, stop, destroy chain.
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
		if (service != null)
			service.destroy();
	}

	/** Opens the activity an intent names (inside its tab host when parent is given), and keeps it to close it. */
	private <T extends Activity> T open(Intent intent, Class<T> type, Activity parent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// The parent is set before setup() runs onCreate, so the activity is already a child of
		// the tab host during its first lifecycle calls.
		if (parent != null)
			shadowOf(c.get()).setParent(parent);
		// Recorded before setup(), so the controller is still closed after the test even if setup
		// throws.
		screens.add(c);
		T activity = c.setup().get();
		idle();
		return activity;
	}

	private TabActivity mainTabs() {
		// The cast holds only while the login's result intent starts the main tab host.
		return (TabActivity) start(loginByAccount());
	}

	/** Opens the home tab's list of all devices and waits until GetDeviceList has filled the cache. */
	private static void loadDeviceList(TabActivity main) {
		TabActivity statusTabs = (TabActivity) openTab(main, "home");
		// The home tab is itself a TabActivity, so a second openTab reaches the "all" list inside
		// it.
		ExpandableListView list = (ExpandableListView) openTab(statusTabs, "all").findViewById(R.id.deviceExList);
		// At least two groups, because the map tests step from the first device to a second one.
		waitFor("the device list", () -> list.getExpandableListAdapter().getGroupCount() >= 2);
	}

	private MapLocationActivity openMap(TabActivity main) {
		// Takes the intent the "map" tab would launch and opens it as a child of main, so the test
		// holds the controller rather than the tab host.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("map")).getContentAsIntent();
		return open(tab, MapLocationActivity.class, main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ItemizedOverlay<?> markers(MapView map) {
		// Relies on the marker layer being the last overlay the screen added; another overlay
		// added after it would make this cast fail.
		return (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
	}

	/** The cached devices the map can place: not unused nor expired, and located. */
	private List<DeviceStatusModel> locatedDevices(String userStr) {
		List<DeviceStatusModel> located = new ArrayList<DeviceStatusModel>();
		// Latitude is compared as text, the form the cache holds it in; a device with status 0 or
		// 4 is dropped whatever its position.
		for (DeviceStatusModel d : new DeviceSQLiteDAL().getDeviceLocation(app, userStr))
			if (d.status != 0 && d.status != 4 && !d.lat.equals("0.0"))
				located.add(d);
		return located;
	}

	private static View viewWithText(View v, String text) {
		// Depth-first and in child order, so the first match wins; with no match it returns null
		// and the caller's click fails with a NullPointerException.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Whether GetTracking has answered the navigation screen with the car's position. */
	private static boolean carPositionKnown(NavigationActivity nav) {
		// Reads the screen's private field by reflection; latitude stays null until the tracking
		// answer has been parsed into it.
		return ((TrackingModel) ReflectionHelpers.getField(nav, "trackingMod")).latitude != null;
	}

	/** Lets the main looper's clock run on, as time passes on a phone. */
	private static void passTime(Duration d) {
		// Runs every message that falls due within d of looper time, so delayed posts fire without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private void setPhonePosition(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The navigation and location screens read this GPS position as the phone's; 22.5431
		// becomes 22543100 in the map's E6 form.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void detailsFromTheMapPopupShowTheDevice() {
		TabActivity main = mainTabs();
		loadDeviceList(main);
		MapLocationActivity map = openMap(main);
		// With the cache filled, the popup opens on the first device.
		assertEquals("演示车辆1", text(map, R.id.maploc_popcarstatus_name));
		map.findViewById(R.id.maploc_popcardetail_btn).performClick();
		// getNextStartedActivity consumes the recorded intent; Robolectric does not launch it, so
		// the test starts it itself.
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(DeviceDetailActivity.class.getName(), next.getComponent().getClassName());

		DeviceDetailActivity detail = (DeviceDetailActivity) start(next);
		// The details arrive asynchronously; an empty name means the answer has not been applied
		// yet.
		waitFor("the details", () -> text(detail, R.id.devicedetail_devicename_content).length() > 0);
		assertEquals("演示车辆1", text(detail, R.id.devicedetail_devicename_content));
		assertEquals(IMEI, text(detail, R.id.devicedetail_deviceimei_content));
		assertEquals("粤B D1234", text(detail, R.id.devicedetail_carnumber_content));
		assertEquals("ET100", text(detail, R.id.devicedetail_devicetype_content));
		assertEquals("14512345678", text(detail, R.id.devicedetail_devicephone_content));
		assertEquals("演示用户", text(detail, R.id.devicedetail_username_content));
		assertEquals("13800000001", text(detail, R.id.devicedetail_cellphone_content));
		// Only the format is checked, not the date itself.
		assertTrue(text(detail, R.id.devicedetail_validity_content).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void detailRefreshShowsWhatThePlatformNowHoldsAndAnUnknownDeviceItsState() {
		// A device login whose device has no owner in the sample data, so the username field comes
		// back empty.
		login(1, "868120145239999", "239999");
		DeviceDetailActivity detail = start(DeviceDetailActivity.class, new Intent());
		waitFor("the details", () -> text(detail, R.id.devicedetail_devicetype_content).equals("GT06"));
		assertEquals("", text(detail, R.id.devicedetail_username_content));
		// Each round waits for the latest dialog to close, so a refresh that left its dialog open
		// would time out here.
		for (int i = 0; i < 5; i++) { // as often as the user likes
			detail.findViewById(R.id.main_title_button_right).performClick();
			waitFor("the refresh", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
		AddDeviceToUserDAL add = new AddDeviceToUserDAL();
		// Binds the device to user 1 through the DAL, outside the screen; the refresh after it
		// must show the new owner, so the screen has to re-read the platform.
		add.getAddDeviceToUserData(app, 1, "868120145239999");
		assertEquals(3001, add.returnState());
		detail.findViewById(R.id.main_title_button_right).performClick();
		waitFor("the new owner", () -> text(detail, R.id.devicedetail_username_content).equals("演示用户"));

		// 999 is a device ID the platform does not know, so the screen shows a failing state's
		// text as a toast.
		globalvariable().edit().putInt("DeviceID", 999).commit();
		start(DeviceDetailActivity.class, new Intent());
		assertEquals(text(R.string.state_1001), waitForToast());
	}

	@Test
	public void detailsCachedInAFreshDatabaseKeepTheImei() {
		DeviceDetailDAL platform = new DeviceDetailDAL();
		platform.getDeviceDetailData(app, 101, "8:00");
		assertEquals(0, platform.returnState());
		DeviceDetailSQLiteDAL cache = new DeviceDetailSQLiteDAL();
		cache.createDeviceDetailTable(app); // the table is made first
		// Stored and then read back under the same user key "1011" and device ID 101.
		cache.addDeviceDetail(app, platform.returnDeviceDetailModel(), "1011");
		DeviceDetailModel cached = cache.selDeviceDetailByID(app, "1011", 101);
		assertEquals("演示车辆1", cached.name);
		assertEquals(IMEI, cached.sn);
	}

	@Test
	public void mapPlacesTheDevicesAfterItsTimedRefreshAndThePopupStepsThroughThem() {
		TabActivity main = mainTabs();
		MapLocationActivity map = openMap(main); // before the home list has filled the cache
		MapView mapView = (MapView) map.findViewById(R.id.mapview_baidu);
		// Zero, because the cache was still empty when the screen opened.
		assertEquals(0, markers(mapView).size());

		// waitLong rather than waitFor: the markers appear only after the screen's own timer
		// fires, polled for up to 20 s of real time.
		waitLong("the timed refresh", () -> markers(mapView).size() > 0);
		List<DeviceStatusModel> located = locatedDevices("10");
		// One marker per located device, so devices filtered out by locatedDevices get none.
		assertEquals(located.size(), markers(mapView).size());
		assertEquals("演示车辆1", located.get(0).name);
		// The int cast truncates, e.g. 22.5431 * 1E6 gives 22543100.
		assertEquals((int) (Double.parseDouble(located.get(0).lat) * 1E6), markers(mapView).getItem(0).getPoint().getLatitudeE6());
		assertEquals("演示车辆1", text(map, R.id.maploc_popcarstatus_name));
		assertEquals(text(R.string.status_1), text(map, R.id.maploc_popcarstatus_status));

		map.findViewById(R.id.backwardBtn).performClick(); // next
		assertEquals("演示车辆2", text(map, R.id.maploc_popcarstatus_name));
		assertEquals(text(R.string.status_3), text(map, R.id.maploc_popcarstatus_status));
		// Stepping also moves the map centre onto the marker of the device shown.
		assertEquals(markers(mapView).getItem(1).getPoint(), mapView.getMapCenter());
		map.findViewById(R.id.forwardBtn).performClick(); // previous
		map.findViewById(R.id.forwardBtn).performClick(); // previous, round to the last
		assertEquals(located.get(located.size() - 1).name, text(map, R.id.maploc_popcarstatus_name));

		map.findViewById(R.id.backwardBtn).performClick(); // next, round to the first
		map.findViewById(R.id.maploc_popcarstatus_btn).performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(TrackingTabhostActivity.class.getName(), next.getComponent().getClassName());
		// The status button stores the device's ID and type in the shared preferences before
		// starting the tracking screen.
		assertEquals(101, globalvariable().getInt("DeviceID", -1));
		assertEquals("ET100", globalvariable().getString("DeviceType", null));
	}

	@Test
	public void navigationDrawsTheDrivingRouteFromThePhoneToTheCar() {
		TabActivity main = mainTabs();
		loadDeviceList(main);
		setPhonePosition(22.5431, 114.0579);
		Activity more = openTab(main, "more");
		// The navigation entry is found by its label and clicked directly, since it sits in the
		// more tab's list.
		viewWithText(more.getWindow().getDecorView(), text(R.string.app_navigation)).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		NavigationActivity nav = open(next, NavigationActivity.class, null);
		MapView mapView = (MapView) nav.findViewById(R.id.navigation_MapView_baidu);
		waitFor("the car's position", () -> carPositionKnown(nav));
		assertTrue(mapView.getOverlays().isEmpty()); // no fix yet

		// Two seconds of looper time let the phone's first location arrive and the route search
		// run.
		passTime(Duration.ofSeconds(2));
		RouteOverlay route = (RouteOverlay) mapView.getOverlays().get(0);
		MKRoute r = route.getRoute();
		// 22.5431 in E6 form; the longitude 114.0579 gives 114057900.
		assertEquals(22543100, r.getStart().getLatitudeE6());
		assertEquals(114057900, r.getStart().getLongitudeE6());
		DeviceStatusModel car = null; // the list's first device, which the navigation heads for
		for (DeviceStatusModel d : new DeviceSQLiteDAL().getDeviceLocation(app, "10"))
			if (d.id == globalvariable().getInt("firstDeviceID", -1))
				car = d;
		assertEquals((int) (Double.parseDouble(car.lat) * 1e6), r.getEnd().getLatitudeE6());
		assertEquals((int) (Double.parseDouble(car.lng) * 1e6), r.getEnd().getLongitudeE6());
		assertTrue(r.getDistance() > 0);
	}

	@Test
	public void navigationToADeviceNeverLocatedFindsNoRoute() {
		// This device has never been located, so the route search has no end point to reach.
		start(login(1, "868120145239999", "239999"));
		setPhonePosition(22.5431, 114.0579);
		NavigationActivity nav = open(new Intent(app, NavigationActivity.class), NavigationActivity.class, null);
		waitFor("the car's position", () -> carPositionKnown(nav));
		passTime(Duration.ofSeconds(2));
		// The exact no-result message is asserted, and no overlay may be added.
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) nav.findViewById(R.id.navigation_MapView_baidu)).getOverlays().isEmpty());
	}

	@Test
	public void navigationWaitsForTheCarWhenThePhoneIsLocatedFirst() {
		loginByImei();
		setPhonePosition(22.5431, 114.0579);
		final NavigationActivity nav;
		// Holding this object's monitor keeps back answers from a server that locks the same
		// object, so the phone's first location (after 2 s of looper time) comes before the car's
		// position.
		synchronized (ReflectionHelpers.getField(server, "platform")) { // the car's position comes after the phone's first fix
			nav = open(new Intent(app, NavigationActivity.class), NavigationActivity.class, null);
			passTime(Duration.ofSeconds(2));
		}
		waitFor("the car's position", () -> carPositionKnown(nav));
		// Once the car's position is known, more looper time lets the route be drawn from the
		// phone position already received.
		passTime(Duration.ofSeconds(2));
		MKRoute r = ((RouteOverlay) ((MapView) nav.findViewById(R.id.navigation_MapView_baidu)).getOverlays().get(0)).getRoute();
		assertEquals(22543100, r.getStart().getLatitudeE6());
	}

	@Test
	public void navigationLeftByTheBackKeyStopsLocating() {
		loginByImei();
		setPhonePosition(22.5431, 114.0579);
		// Built without open(), because the test itself destroys this controller part way through.
		ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class));
		NavigationActivity nav = c.setup().get();
		waitFor("the car's position", () -> carPositionKnown(nav));
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
		// Destroyed before time is advanced, so anything the screen still had scheduled would run
		// against a finished screen.
		c.pause().stop().destroy();
		passTime(Duration.ofSeconds(2)); // when the phone's first fix would come
		// An empty overlay list shows no route search ran after the screen was left.
		assertTrue(((MapView) nav.findViewById(R.id.navigation_MapView_baidu)).getOverlays().isEmpty());
	}

	/** Points the app at a stand-in that passes each call on to the platform only after delayMillis, as over a slow network. */
	private HttpServer slowPlatform(final int delayMillis) throws IOException {
		// Calls are forwarded to the running platform server's service path on loopback.
		final URL platform = new URL("http://127.0.0.1:" + server.port() + "/GpsWebService.asmx");
		// Port 0 lets the system pick a free port; the chosen port is read back when setting the
		// app's host.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", ex -> {
			// The request body is read before the delay, so the client's upload is not held back.
			byte[] call = ex.getRequestBody().readAllBytes();
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				// Interrupted while sleeping, the call is dropped without any response being sent.
				return;
			}
			// Only the body is forwarded over a fresh connection per call; request headers are not
			// copied.
			HttpURLConnection c = (HttpURLConnection) platform.openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(call);
			byte[] answer = c.getInputStream().readAllBytes();
			// The answer's length is known, so it is sent with a fixed content length.
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		slow.start();
		// Every platform call the app makes from here on goes through the delaying server.
		app.setHost("127.0.0.1:" + slow.getAddress().getPort());
		return slow;
	}

	@Test
	public void mapRefreshEndsWhenItsAnswerTakesLongerThanATick() throws Exception {
		TabActivity main = mainTabs();
		// At 300 ms per call and about 100 ms per tick, each call spans roughly three ticks.
		HttpServer slow = slowPlatform(300);
		try {
			MapLocationActivity map = openMap(main);
			MapView mapView = (MapView) map.findViewById(R.id.mapview_baidu);
			// the map's timer ticks (here every 100 ms) while each call takes 300 ms
			for (int i = 0; i < 50 && markers(mapView).size() == 0; i++) {
				// Posts message 100 to the screen's handler directly in place of a timer tick,
				// then drains the looper.
				map.handler.sendEmptyMessage(100);
				idle();
				Thread.sleep(100);
			}
			// Once markers appear, their count must match the located devices.
			assertEquals(locatedDevices("10").size(), markers(mapView).size());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void currentLocationOpensWhileThePlatformIsUnreachable() {
		loginByImei();
		// Stopped after the login, so only the screen's own calls fail.
		server.stop();
		open(new Intent(app, NowLocationActivity.class), NowLocationActivity.class, null);
		// a task queued after the screen's own on AsyncTask's serial executor ends after the screen's device type answer
		final boolean[] after = {false};
		// AsyncTask's default executor is serial, so this task's onPostExecute runs only after the
		// tasks the screen queued before it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				after[0] = true;
			}
		}.execute();
		waitFor("the device type's answer", () -> after[0]);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // still waiting for the position
	}

	@Test
	public void currentLocationShowsAndStoresTheFixAndItsMenuOpensTheDeviceScreens() {
		loginByImei();
		NowLocationActivity now = open(new Intent(app, NowLocationActivity.class), NowLocationActivity.class, null);
		// The screen starts the service; Robolectric only records it, so the test builds and
		// starts it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NowLocationService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 0) passes no flags and start ID 0.
		service = Robolectric.buildService(NowLocationService.class, started).create().startCommand(0, 0);

		waitFor("the current location", () -> text(now, R.id.nowLocationAddress).length() > 0);
		assertEquals("Coastal City, Nanshan, Shenzhen", text(now, R.id.nowLocationAddress)); // near the car, in the phone's language
		MapView mapView = (MapView) now.findViewById(R.id.nowLocationMapview_baidu);
		// A single marker for the device, with the map centred on it.
		assertEquals(1, markers(mapView).size());
		assertEquals(markers(mapView).getItem(0).getPoint(), mapView.getMapCenter());
		assertEquals("演示车辆1", text(now, R.id.popcarstatus_name));
		assertTrue(text(now, R.id.popcarstatus_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The speed line joins its label, the value 16 and the unit text.
		assertEquals(text(R.string.popcarstatus_speed) + "16" + text(R.string.app_unit), text(now, R.id.popcarstatus_speed));
		// The location shown is also written once to the tracking cache under user key "1011" and
		// device 101.
		waitFor("the stored fix", () -> new TrackingSQLiteDAL().selTrackingByIDRInt(app, "1011", 101) == 1);

		int[] items = {R.id.nowlocation_popup_tracking, R.id.nowlocation_popup_devicehistory, R.id.nowlocation_popup_warming,
				R.id.nowlocation_popup_devicedetail};
		Class<?>[] opened = {TrackingActivity.class, DeviceHistoryTimePickerActivity.class, WarmActivity.class,
				DeviceDetailActivity.class};
		for (int i = 0; i < items.length; i++) {
			// Each item is reached by opening the menu again, since choosing an item closes the
			// popup, as the assertion below checks.
			now.findViewById(R.id.main_title_button_right).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
			Intent next = shadowOf(now).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
			if (opened[i] == WarmActivity.class)
				assertEquals(1, next.getIntExtra("Type", -1)); // the device's alarms
		}
	}

	/** Like waitFor, for what comes after a screen's own timer (20 s at most). */
	private static void waitLong(String what, BooleanSupplier condition) {
		// The deadline uses wall-clock time, because the condition waits on real threads as well
		// as on the looper.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// The looper is drained on each poll so answers posted back to the main thread get
			// applied.
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failed assertion instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
