/*
 * Drives the fence map screen against the stub platform. Each test logs in as a sample device,
 * stores its device type, lets the tracking service record the car's position, then opens
 * GeoFecneMapSet and waits for its loading dialog to close. The map's overlays are read by index:
 * 0 holds the fence circles, 1 the fence markers and 2 the car. The tests act through synthesized
 * map taps, button clicks and popup forms. Every command's answer arrives in a popup that
 * waitForReply confirms and reads. The screen then reloads its fence list, so later checks poll
 * with waitFor. The device type decides how many fences fit and whether the form offers an alarm
 * mode.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeleteGeofenceNewDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.service.TrackingService;
import com.peltera.NewestGps2015_Baidu_czze.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTest extends AppTestBase {

	/** Sample device 131, a GK309 (SendGeofenceNew2, five fences at most) with two fences. */
	private static final String FENCE_IMEI = "868120145231131", FENCE_PASSWORD = "231131";

	@Test
	public void viewShowsEachFenceWithItsPopupTheCarAndTheLimit() {
		// The ET100 sample device starts with a single fence.
		GeoFecneMapSet screen = openFences(IMEI, IMEI_PASSWORD, "ET100");
		// Marker points are integer micro-degrees: a latitude of 22.543223 degrees appears as
		// 22543223.
		assertEquals("[22543223,113959417]", points(markers(screen)));
		assertEquals("[22543223,113959417 500m]", circles(screen));
		// The car marker in overlay 2 must sit at the position openFences waited for. e6 converts
		// the stored degree strings so that both sides are compared as micro-degree integers.
		assertEquals("[" + e6(globalvariable().getString("Latitude", "")) + "," + e6(globalvariable().getString("Longitude", "")) + "]",
				points(((ItemizedOverlay<?>) map(screen).getOverlays().get(2)).getAllItem()));
		assertEquals("1 公司 半径:500米 围栏类型:出围栏报警 围栏报警方式：平台报警", popup(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.geoFenceAddBtn).getVisibility());	// ET100: one fence at most
	}

	@Test
	public void createOnTheMapSendsItAndTheListReloadsWithIt() {
		// The GK309 sample device starts with two fences, so the fence created here gets number 3.
		GeoFecneMapSet screen = openFences(FENCE_IMEI, FENCE_PASSWORD, "GK309");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.geoFenceAddBtn).getVisibility());	// GK309: up to five
		// The tapped point is kept so the new marker can be checked against the place on the map
		// that was tapped.
		GeoPoint p = tapBlank(screen);
		((SeekBar) screen.findViewById(R.id.geoFenceSeekBar)).setProgress(3);
		// Seek bar progress counts hundreds of metres: progress 3 shows 300M, and that radius is
		// what gets sent.
		assertEquals("300M", text(screen.getWindow().getDecorView(), R.id.geoFence_SeekBar_CurrentTxt));
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		View dialog = latestPopup().getContentView();
		assertEquals(View.GONE, dialog.findViewById(R.id.Fence_Alarm).getVisibility());	// SendGeofenceNew2: no alarm mode
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("仓库");
		dialog.findViewById(R.id.IN).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		// The reply echoes the fence number, name, direction and radius that the form sent.
		assertEquals("FENCE3 OK! 仓库,IN,300M", waitForReply());
		// The list reloads after the reply, not at once, so the popup is polled until it shows
		// fence 3.
		waitFor("the list to reload", () -> popup(screen).startsWith("3 "));
		assertEquals("3 仓库 半径:300米 围栏类型:进围栏报警", popup(screen));
		// The new marker is appended after the two existing fences, at the point the blank tap
		// produced.
		assertEquals("[22535000,113950000, 22528000,113962000, " + p.getLatitudeE6() + "," + p.getLongitudeE6() + "]",
				points(markers(screen)));
		// Overlay 0 draws one circle per fence, so it now has three.
		assertEquals(3, ((GraphicsOverlay) map(screen).getOverlays().get(0)).getAllGraphics().size());
	}

	@Test
	public void changeASelectedFenceSendsItAndTheListShowsTheChange() {
		GeoFecneMapSet screen = openFences(FENCE_IMEI, FENCE_PASSWORD, "GK309");
		// Selecting the marker at index 1 fills the popup with the second fence, and the change
		// button then acts on that fence.
		tapMarker(screen, 1);
		assertEquals("2 家 半径:200米 围栏类型:进出围栏报警", popup(screen));
		((SeekBar) screen.findViewById(R.id.geoFenceSeekBar)).setProgress(6);
		// The seek bar was set to 6 just before, which the reply below shows as 600M.
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		View dialog = latestPopup().getContentView();
		// The change form opens already holding the selected fence's name.
		assertEquals("家", text(dialog, R.id.GeofecneName));
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("新家");
		dialog.findViewById(R.id.OUT).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("FENCE2 OK! 新家,OUT,600M", waitForReply());
		waitFor("the list to reload", () -> popup(screen).contains("新家"));
		assertEquals("2 新家 半径:600米 围栏类型:出围栏报警", popup(screen));
		// Only the changed fence's circle grows to 600m; the other fence keeps its 300m.
		assertEquals("[22535000,113950000 300m, 22528000,113962000 600m]", circles(screen));
	}

	@Test
	public void deleteFromTheSwipeListRemovesThatRow() {
		GeoFecneMapSet screen = openFences(FENCE_IMEI, FENCE_PASSWORD, "GK309");
		screen.findViewById(R.id.main_title_button_right).performClick();	// the fence list (its button is hidden)
		ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.menuDeviceList_ListView);
		// Row 1 is built straight from the adapter, without laying out the list, which is enough
		// to read its texts and press its delete button.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2 家 围栏类型:进出围栏报警 半径:200米",
				text(row, R.id.number) + " " + text(row, R.id.name) + " " + text(row, R.id.type) + " " + text(row, R.id.radius));
		row.findViewById(R.id.delectBtn).performClick();
		assertEquals("FENCE2 DELETED OK!", waitForReply());
		// Removing fence 2 leaves one marker, and the popup then shows the remaining fence 1.
		waitFor("the list to reload", () -> markers(screen).size() == 1);
		assertEquals("1 学校 半径:300米 围栏类型:进围栏报警", popup(screen));
	}

	@Test
	public void anAdvancedDeviceChangesDeletesAndCreatesWithItsAlarmMode() {
		GeoFecneMapSet screen = openFences(IMEI, IMEI_PASSWORD, "ET100");
		tapMarker(screen, 0);	// the list is full: a tap adds no new fence
		((SeekBar) screen.findViewById(R.id.geoFenceSeekBar)).setProgress(8);
		// Progress 8 is sent as 800M.
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		View dialog = latestPopup().getContentView();
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("总部");
		dialog.findViewById(R.id.IN).performClick();
		// The ET100 form shows the alarm-mode row, and the second option's text then appears at
		// the end of the popup.
		dialog.findViewById(R.id.Fence_AlarmTypeTwo).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("FENCE1 OK! 总部,IN,800M", waitForReply());
		waitFor("the list to reload", () -> popup(screen).contains("总部"));
		assertEquals("1 总部 半径:800米 围栏类型:进围栏报警 围栏报警方式：平台+短信报警", popup(screen));

		// renamed only: the type and alarm mode shown are sent again
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		dialog = latestPopup().getContentView();
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("总部大楼");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("FENCE1 OK! 总部大楼,IN,800M", waitForReply());
		waitFor("the list to reload", () -> popup(screen).contains("总部大楼"));
		assertEquals("1 总部大楼 半径:800米 围栏类型:进围栏报警 围栏报警方式：平台+短信报警", popup(screen));

		// Delete acts on the selected fence 1. That empties the list, which shows the add button
		// again.
		screen.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals("FENCE1 DELETED OK!", waitForReply());
		waitFor("the list to reload", () -> markers(screen).isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.geoFenceAddBtn).getVisibility());

		// With the list empty, a blank tap starts a new unsaved fence, which will also be numbered
		// 1.
		tapBlank(screen);
		((SeekBar) screen.findViewById(R.id.geoFenceSeekBar)).setProgress(4);
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		dialog = latestPopup().getContentView();
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("工厂");
		dialog.findViewById(R.id.OUT).performClick();
		dialog.findViewById(R.id.Fence_AlarmTypeOne).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("FENCE1 OK! 工厂,OUT,400M", waitForReply());
		waitFor("the list to reload", () -> popup(screen).contains("工厂"));
		assertEquals("1 工厂 半径:400米 围栏类型:出围栏报警 围栏报警方式：平台报警", popup(screen));
		// One fence fills the ET100 list again, so add is hidden once more.
		assertEquals(View.GONE, screen.findViewById(R.id.geoFenceAddBtn).getVisibility());
	}

	@Test
	public void anUnsavedFenceCannotBeChangedAndARefusedAddIsSentAgainAsShown() {
		GeoFecneMapSet screen = openFences(FENCE_IMEI, FENCE_PASSWORD, "GK309");
		// Add before any tap on the map only shows a hint toast.
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		assertEquals("请点击地图空白处新建围栏...", waitForToast());
		tapBlank(screen);
		// The blank tap made an unsaved fence, which change and then delete both refuse with their
		// own toasts.
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		assertEquals("此围栏暂未添加，请选中您要修改的围栏...", waitForToast());
		screen.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals("此围栏暂未添加，请选中您要删除的围栏...", waitForToast());

		for (int i = 0; i < 3; i++)	// meanwhile another phone fills the device's five fences
			new SendGeofenceNew2DAL().sendGeofenceNew2(app, 131, "", "22.52", "113.94", 1, "");
		tapMarker(screen, 0);	// a look at another fence: the add form still holds the new one
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		View dialog = latestPopup().getContentView();
		((TextView) dialog.findViewById(R.id.GeofecneName)).setText("停车场");
		dialog.findViewById(R.id.OUT).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		// The platform's refusal arrives in the same reply popup that a success uses.
		assertEquals("围栏个数超过限制", waitForReply());

		// a slot is freed: the second try, radios untouched, sends the type its dialog shows
		new DeleteGeofenceNewDAL().deleteGeofenceNew(app, 131, 5);
		// The retry reuses the name, OUT and the untouched default radius of 100M from the form,
		// and the new fence takes the freed number 5.
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		latestPopup().getContentView().findViewById(R.id.confirm).performClick();
		assertEquals("FENCE5 OK! 停车场,OUT,100M", waitForReply());
	}

	@Test
	public void anOfflineDeviceWithoutFencesShowsItsTexts() {
		GeoFecneMapSet screen = openFences("358899051234567", "234567", "GT06N");
		// This device has no fences, so change and delete both answer with the empty-list toast.
		assertEquals(0, markers(screen).size());
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		assertEquals("围栏列表为空...", waitForToast());
		// Reset so that waitForToast waits for the next toast instead of seeing the identical one
		// that came before.
		ShadowToast.reset();
		screen.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals("围栏列表为空...", waitForToast());
		tapBlank(screen);	// one fence at most: the new one fills the list
		ShadowToast.reset();
		screen.findViewById(R.id.geoFenceChangeBtn).performClick();
		assertEquals("此围栏暂未添加，请选中您要修改的围栏...", waitForToast());
		ShadowToast.reset();
		screen.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals("此围栏暂未添加，请选中您要删除的围栏...", waitForToast());
		screen.findViewById(R.id.geoFenceAddBtn).performClick();
		latestPopup().getContentView().findViewById(R.id.confirm).performClick();
		// Confirming a new fence for an offline device brings the platform's offline reply.
		assertEquals("设备不在线!", waitForReply());

		// With the stub server stopped, reopening the screen fails its list request and shows the
		// timeout toast.
		server.stop();
		ShadowToast.reset();
		start(GeoFecneMapSet.class, new Intent(app, GeoFecneMapSet.class));
		assertEquals("网络连接超时...", waitForToast());
	}

	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Logs in with the device's IMEI, picks its type as MapLocationActivity's detail button does, lets TrackingActivity
	 * store the car's position from the tracking broadcast, and opens the fence map with an explicit intent.
	 */
	private GeoFecneMapSet openFences(String imei, String password, String type) {
		login(1, imei, password);
		// DeviceType is what decides the fence limit and whether the alarm-mode row appears.
		globalvariable().edit().putString("DeviceType", type).commit();
		TrackingTabhostActivity host = start(TrackingTabhostActivity.class, new Intent(app, TrackingTabhostActivity.class));
		openTab(host, "Tracking");
		// The Tracking tab only records its request to start TrackingService, so the test builds
		// and creates that recorded service itself.
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class,
				shadowOf(app).getNextStartedService()).create();
		try {
			waitFor("the tracked position", () -> globalvariable().contains("Latitude"));
		} finally {
			// Destroyed in finally, so the service stops even when the wait for a position times
			// out.
			service.destroy();
		}
		GeoFecneMapSet screen = start(GeoFecneMapSet.class, new Intent(app, GeoFecneMapSet.class));
		// The screen shows a dialog while its fence list loads, so the dialog closing marks the
		// list as ready.
		waitFor("the fence list", () -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	private static MapView map(GeoFecneMapSet screen) {
		return (MapView) screen.findViewById(R.id.geofenceMapview_baidu);
	}

	private static List<? extends OverlayItem> markers(GeoFecneMapSet screen) {
		// Overlay 1 holds one marker per fence, in list order.
		return ((ItemizedOverlay<?>) map(screen).getOverlays().get(1)).getAllItem();
	}

	private static String points(List<? extends OverlayItem> items) {
		List<String> s = new ArrayList<String>();
		for (OverlayItem i : items)
			s.add(i.getPoint().getLatitudeE6() + "," + i.getPoint().getLongitudeE6());
		return s.toString();
	}

	private static String circles(GeoFecneMapSet screen) {
		List<String> s = new ArrayList<String>();
		// Each circle in overlay 0 is written as its centre in micro-degrees followed by its
		// radius in metres.
		for (Graphic g : ((GraphicsOverlay) map(screen).getOverlays().get(0)).getAllGraphics())
			s.add(g.getGeometry().getCenter().getLatitudeE6() + "," + g.getGeometry().getCenter().getLongitudeE6() + " "
					+ g.getGeometry().getRadius() + "m");
		return s.toString();
	}

	private static int e6(String degrees) {
		// Truncates toward zero when converting degrees to the integer micro-degrees that GeoPoint
		// holds.
		return (int) (Double.parseDouble(degrees) * 1000000);
	}

	/** The fence popup on the map: number, name, radius, in/out and alarm mode. */
	private static String popup(GeoFecneMapSet screen) {
		MapView map = map(screen);
		// trim drops the trailing space when the alarm-mode text is empty, as it is in the GK309
		// popups.
		return (text(map, R.id.fenceNo) + " " + text(map, R.id.geogecneName) + " " + text(map, R.id.radius) + " "
				+ text(map, R.id.AlarmType) + " " + text(map, R.id.FencealAlarmType)).trim();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void tap(MapView map, int x, int y) {
		// A down and an up at the same time and place make a tap, and idle lets the screen react
		// before the caller checks it.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps inside the marker of the fence at index (its icon stands above its point). */
	private static void tapMarker(GeoFecneMapSet screen, int index) {
		MapView map = map(screen);
		Point at = map.getProjection().toPixels(markers(screen).get(index).getPoint(), null);
		// Twenty pixels above the projected point lands on the marker's icon rather than on its
		// anchor.
		tap(map, at.x, at.y - 20);
	}

	/** Taps the map low on the left, where no marker is, and returns the point tapped. */
	private static GeoPoint tapBlank(GeoFecneMapSet screen) {
		MapView map = map(screen);
		// The geo point is computed from the same pixel that is tapped, 40 pixels in from the left
		// and bottom edges.
		GeoPoint p = map.getProjection().fromPixels(40, map.getHeight() - 40);
		tap(map, 40, map.getHeight() - 40);
		return p;
	}

	private PopupWindow latestPopup() {
		// The most recent popup the app showed, which may already be dismissed.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Waits for the popup with the command's reply (or refusal), closes it and returns its text. */
	private String waitForReply() {
		// Requiring a dialog_title view tells the reply popup apart from popups that lack that
		// view.
		waitFor("the reply", () -> latestPopup() != null && latestPopup().isShowing()
				&& latestPopup().getContentView().findViewById(R.id.dialog_title) != null);
		View reply = latestPopup().getContentView();
		// Confirming closes the reply before the next step, and the title is then read from the
		// view that was kept.
		reply.findViewById(R.id.confirm).performClick();
		return text(reply, R.id.dialog_title);
	}
}
