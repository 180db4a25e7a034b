/*
 * Robolectric tests of the live tracking screen. Each test opens the "Tracking" tab under an IMEI
 * login, runs the TrackingService the screen asked for, and waits for the service's answer to
 * reach the map, the text views and the stored preferences. Pausing and resuming the screen forces
 * a second poll, because the pause stops the service and the resume starts a new one. Before that
 * poll, carMovesOn restarts the platform server with one more fix of device 101. The tests cover
 * following the car, switching to the phone's own position and back, a timeout toast shown once,
 * and an unknown device's failure toast.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.service.TrackingService;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Live tracking: the "Tracking" tab of TrackingTabhostActivity, fed by TrackingService. */
public class TrackingTest extends AppTestBase {

	/**
	 * Kept in a field so stopTracking can pause it after each test; it stays null when a test
	 * fails before openTracking.
	 */
	private ActivityController<TrackingActivity> tracking;
	private ServiceController<TrackingService> service;

	/**
	 * Runs even when a test fails, so the location client and the service of one test do not keep
	 * running into the next.
	 */
	@After
	public void stopTracking() {
		if (tracking != null) {
			tracking.pause(); // stops its location client
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** After an IMEI login (device 101), opens the tab host's "Tracking" tab. */
	private TrackingActivity openTracking() {
		loginByImei();
		TrackingTabhostActivity tabs = start(TrackingTabhostActivity.class, new Intent());
		// Reads the Intent the tab host registered for the "Tracking" tag, so the child activity
		// gets the same extras that the real tab would give it.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("Tracking")).getContentAsIntent();
		tracking = Robolectric.buildActivity(TrackingActivity.class, tab);
		// Sets the tab host as parent before setup, so the child already sees it as embedded
		// during onCreate.
		shadowOf(tracking.get()).setParent(tabs);
		tracking.setup();
		idle();
		return tracking.get();
	}

	/** Runs the service the screen started (Robolectric only records it); a new one polls GetTracking at once. */
	private void runStartedService() {
		// getNextStartedService removes the oldest recorded start, so each call uses up one start;
		// with none recorded it returns null and getComponent fails.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		// create() then startCommand() is the order the system uses for a freshly started service.
		service = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 0);
	}

	/** The screen leaves (the service stops) and comes back (a new service polls). */
	private void pauseAndResume() {
		tracking.pause();
		// Checks that the pause asked for the stop; the destroy below is still needed because
		// Robolectric only records stopService.
		assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		tracking.resume();
		runStartedService();
	}

	/** The platform now has a newer fix of device 101, further along the road. */
	private void carMovesOn() throws Exception {
		// Reads the sample file each time, so every call adds one fix to the sample history and
		// not to an earlier edit.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), UTF_8));
		JSONArray devices = data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i).getInt("id") == 101) {
				// The added row carries speed 30, which trackingTabFollowsTheCar reads back as
				// 速度：30KM/H, and a position different from the first fix, which is why the marker
				// moves.
				devices.getJSONObject(i).getJSONArray("history").put(new JSONArray("[\"-0m\", 22.5405, 113.948, 30, 0]"));
			}
		}
		// The server is replaced rather than edited, so the app's host must be pointed at the new
		// server; the port actually used is read back from port().
		server.stop();
		server = PlatformServer.start(0, new ByteArrayInputStream(data.toString().getBytes(UTF_8)));
		app.setHost("127.0.0.1:" + server.port());
	}

	/** The service's answers broadcast so far. */
	private long answers() {
		// Counts every broadcast with the service's action since the test began, so a test can
		// wait for a poll's answer even when that answer shows nothing new.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.peltera.NewestGps2015_Baidu_czze.service.action.Tracking".equals(i.getAction())).count();
	}

	private static String text(TrackingActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the car marker to be the first overlay; if the screen adds layers in another order,
	 * the cast or the index fails.
	 */
	private static CustomItemizedOverlay car(MapView map) {
		return (CustomItemizedOverlay) map.getOverlays().get(0);
	}

	/**
	 * Converts the degree strings saved in preferences to the map's micro-degree integers by
	 * truncating, e.g. "22.5" gives 22500000; an empty string throws NumberFormatException.
	 */
	private static GeoPoint stored(String latitude, String longitude) {
		return new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));
	}

	@Test
	public void trackingTabFollowsTheCar() throws Exception {
		TrackingActivity screen = openTracking();
		runStartedService();
		// Waits until the address view is non-empty, which the assertions below take as the sign
		// that the first answer has been shown.
		waitFor("the address", () -> text(screen, R.id.trackingLocationAddress).length() > 0);

		// the last fix (near 海岸城, moving at 16 km/h), its address in the device's language (en under Robolectric)
		assertEquals("Coastal City, Nanshan, Shenzhen", text(screen, R.id.trackingLocationAddress));
		assertEquals("演示车辆1", text(screen, R.id.popcarstatus_name));
		assertEquals("速度：16KM/H", text(screen, R.id.popcarstatus_speed));
		assertEquals("状态:" + text(R.string.status_1), text(screen, R.id.maploc_popcarstatus_status));
		assertEquals("定位方式:卫星", text(screen, R.id.maploc_popcarstatus_locationtype));
		assertTrue(text(screen, R.id.popcarstatus_time).matches("定位时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		MapView map = screen.findViewById(R.id.trackingMapview_baidu);
		// The marker, the map centre and the stored Latitude/Longitude must all agree on the first
		// fix.
		GeoPoint first = car(map).getItem(0).getPoint();
		assertEquals(first, map.getMapCenter());
		assertEquals(first, stored(globalvariable().getString("Latitude", ""), globalvariable().getString("Longitude", "")));

		// the next poll: the car has moved on; the marker follows, a line joins the two fixes
		carMovesOn();
		// Forces the second poll: the resumed screen starts a new service, which polls at once.
		pauseAndResume();
		waitFor("the new fix", () -> !car(map).getItem(0).getPoint().equals(first));
		waitFor("its address", () -> text(screen, R.id.trackingLocationAddress).startsWith("Hi-Tech Park"));
		GeoPoint second = car(map).getItem(0).getPoint();
		// Still one item, so the marker is replaced on each fix rather than added.
		assertEquals(1, car(map).size());
		assertEquals(second, map.getMapCenter());
		assertEquals("速度：30KM/H", text(screen, R.id.popcarstatus_speed));
		// The line overlay holds one polyline that lists the newest fix first, then the previous
		// one.
		assertArrayEquals(new GeoPoint[] {second, first},
				((GraphicsOverlay) map.getOverlays().get(1)).getAllGraphics().get(0).getGeometry().getPoints());
		assertEquals(second, stored(globalvariable().getString("Latitude", ""), globalvariable().getString("Longitude", "")));
	}

	@Test
	public void carButtonShowsMyPositionThenTheCarAgain() throws Exception {
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(22.6);
		me.setLongitude(114.05);
		// Gives Android's LocationManager a last-known GPS position, which the LocationClient
		// reports as "my position".
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);
		TrackingActivity screen = openTracking();
		runStartedService();
		MapView map = screen.findViewById(R.id.trackingMapview_baidu);
		waitFor("the car", () -> car(map).size() == 1);
		GeoPoint carAt = car(map).getItem(0).getPoint();

		// The first click leaves the car: the location overlay is added, the map centres on 22.6,
		// 114.05 and the address is hidden.
		screen.findViewById(R.id.tracking_getCarLocation).performClick();
		idle();
		assertTrue(map.getOverlays().contains(screen.mLocationOverlay));
		assertEquals(22.6, screen.mLocationOverlay.getMyLocation().latitude, 1e-9);
		// 22.6 and 114.05 degrees in micro-degrees.
		assertEquals(new GeoPoint(22600000, 114050000), map.getMapCenter());
		assertEquals(View.GONE, screen.findViewById(R.id.trackingLocationAddress).getVisibility());

		// the screen leaves and comes back while my position shows
		tracking.pause();
		service.destroy();
		tracking.resume();
		// A second click returns to the car even after the pause and resume, so the position mode
		// must survive them.
		screen.findViewById(R.id.tracking_getCarLocation).performClick();
		idle();
		assertFalse(map.getOverlays().contains(screen.mLocationOverlay));
		assertEquals(carAt, map.getMapCenter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.trackingLocationAddress).getVisibility());

		// back on the car, its next fix is followed
		carMovesOn();
		runStartedService();
		waitFor("the car's next fix", () -> !car(map).getItem(0).getPoint().equals(carAt));
		assertEquals(car(map).getItem(0).getPoint(), map.getMapCenter());
	}

	@Test
	public void timeoutShowsItsTextOnlyOnce() {
		openTracking();
		// With the server stopped before the service runs, the first poll fails with the timeout
		// text.
		server.stop();
		runStartedService();
		assertEquals("网络连接超时...", waitForToast());
		pauseAndResume();
		// Waits for the second failing poll's broadcast, so that poll has finished before the
		// toasts are counted.
		waitFor("the second answer", () -> answers() == 2);
		// Only the first failure shows a toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void failingStateShowsTheFailureText() {
		TrackingActivity screen = openTracking();
		// Set after the screen has opened but before the service runs, so the first poll asks
		// about device 999.
		globalvariable().edit().putInt("DeviceID", 999).commit(); // a device the platform does not know: state 1001
		runStartedService();
		assertEquals("获取定位信息失败...", waitForToast());
		// No marker is added when the state is a failure.
		assertEquals(0, car((MapView) screen.findViewById(R.id.trackingMapview_baidu)).size());
	}
}
