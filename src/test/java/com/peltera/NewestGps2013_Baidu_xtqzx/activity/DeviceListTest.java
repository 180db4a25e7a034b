/*
 * Checks the device list of the home tab. After an account or IMEI login, openHome opens the
 * status tab host and openList opens its all, online or offline tab, waiting for at least two
 * groups. rows flattens the expandable list into strings of group title and device fields read
 * from freshly built views; row, devices, tabTitle and tap walk the same adapter. Tapping a device
 * is checked to store DeviceID, DeviceName and DeviceType in globalvariable and start
 * TrackingTabhostActivity, except for a device with status_0. Search is opened from the left title
 * button once the all list has loaded, and the last test calls CaseData's icon lookup directly.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.AddDeviceToUserDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2015_Baidu_czze.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The device list by status (home tab) and the search, against the platform stand-in. */
public class DeviceListTest extends AppTestBase {

	/** Logs in by account and opens the main "home" tab: the status tab host. */
	private TabActivity openHome() {
		TabActivity main = (TabActivity) start(loginByAccount());
		return (TabActivity) openTab(main, "home");
	}

	/** Opens a status tab (all / online / offline) and waits until its list shows the groups. */
	private static ExpandableListView openList(TabActivity statusTabs, String tag) {
		ExpandableListView list = (ExpandableListView) openTab(statusTabs, tag).findViewById(R.id.deviceExList);
		waitFor("the groups", () -> list.getExpandableListAdapter().getGroupCount() >= 2);
		return list;
	}

	/** What the list shows, row by row: "group title" or "group title > device name|plate|status". */
	private static List<String> rows(ExpandableListView list) {
		// Group and child views are built from the adapter with no convert view, so children of
		// collapsed groups are listed too.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			String group = text(a.getGroupView(g, false, null, list), R.id.group_Name);
			rows.add(group);
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View v = a.getChildView(g, c, false, null, list);
				// For the default group with two devices this gives "title  2", then "title  2 >
				// name|plate|status" for each device.
				rows.add(group + " > " + text(v, R.id.deviceStatus_Name) + "|" + text(v, R.id.deviceStatus_Car) + "|"
						+ text(v, R.id.deviceStatus_Status));
			}
		}
		return rows;
	}

	private static int devices(ExpandableListView list) {
		int n = 0;
		// Sums the children of every group.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			n += list.getExpandableListAdapter().getChildrenCount(g);
		return n;
	}

	/** The row of the device of that name, as "group title > name|plate|status". */
	private static String row(ExpandableListView list, String name) {
		for (String row : rows(list))
			if (row.contains(" > " + name + "|"))
				return row;
		// Null means the device is not in this list, which the online and offline checks rely on.
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String tabTitle(TabActivity tabs, int index) {
		// The label is read from the indicator view of the tab at that index.
		return text(shadowOf(tabs(tabs).get(index)).getIndicatorAsView(), R.id.statustabText);
	}

	/** Taps the device of that name, as the user does (opening its group first). */
	private static void tap(ExpandableListView list, String name) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (text(a.getChildView(g, c, false, null, list), R.id.deviceStatus_Name).equals(name)) {
					// The group is expanded first, because a child of a collapsed group has no
					// flat list position.
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, flat, flat);
					idle();
					return;
				}
		// Reaching here means no group had a child with that name.
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void homeListsTheGroupsAndDevicesByStatusAndATapOpensTracking() {
		TabActivity statusTabs = openHome();
		ExpandableListView all = openList(statusTabs, "all");
		// The default group's title is followed by two spaces and its device count.
		assertTrue(rows(all).get(0).startsWith(text(R.string.app_defaultgroup) + "  "));
		// The count in this group's title is left open with \d+, while the default group's count
		// below is taken from the adapter.
		assertTrue(row(all, "演示车辆1").matches("公司车辆  \\d+ > 演示车辆1\\|粤B D1234\\|" + text(R.string.status_1)));
		assertEquals(text(R.string.app_defaultgroup) + "  " + all.getExpandableListAdapter().getChildrenCount(0)
				+ " > 演示车辆2|粤B E5678|" + text(R.string.status_3), row(all, "演示车辆2"));

		ExpandableListView online = openList(statusTabs, "online");
		assertNotNull(row(online, "演示车辆1"));
		assertNull(row(online, "演示车辆2"));
		ExpandableListView offline = openList(statusTabs, "offline");
		assertNotNull(row(offline, "演示车辆2"));
		assertNull(row(offline, "演示车辆1"));
		// Each status tab's label ends with the number of devices its list holds.
		assertEquals(text(R.string.app_all) + " " + devices(all), tabTitle(statusTabs, 0));
		assertEquals(text(R.string.app_online) + " " + devices(online), tabTitle(statusTabs, 1));
		assertEquals(text(R.string.app_offline) + " " + devices(offline), tabTitle(statusTabs, 2));

		tap(all, "演示车辆1");
		Intent next = shadowOf((Activity) all.getContext()).getNextStartedActivity();
		assertEquals(TrackingTabhostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, globalvariable().getInt("DeviceID", -1));
		assertEquals("演示车辆1", globalvariable().getString("DeviceName", null));
		assertEquals("ET100", globalvariable().getString("DeviceType", null));
	}

	@Test
	public void refreshReloadsAndANeverOnlineDeviceCannotBeTracked() {
		TabActivity statusTabs = openHome();
		ExpandableListView all = openList(statusTabs, "all");
		int before = devices(all);
		AddDeviceToUserDAL add = new AddDeviceToUserDAL();
		// The device is added directly through AddDeviceToUserDAL, not through the screens; the
		// add must answer state 3001 before the refresh.
		add.getAddDeviceToUserData(app, 1, "868120145239999");
		assertEquals(3001, add.returnState());

		statusTabs.findViewById(R.id.main_title_button_right).performClick();
		// The refresh is the host's right title button, and the list must grow by exactly the
		// added device.
		waitFor("the new device", () -> devices(all) == before + 1);
		// The new device has no plate, so app_nocarnumber shows, and its status text is status_0.
		assertTrue(row(all, "868120145239999").endsWith(" > 868120145239999|" + text(R.string.app_nocarnumber) + "|"
				+ text(R.string.status_0)));
		assertEquals(text(R.string.app_all) + " " + (before + 1), tabTitle(statusTabs, 0));

		tap(all, "868120145239999");
		// A status_0 device is refused with a toast naming its status, and no activity is started.
		assertEquals(text(R.string.warming_NoTracking) + text(R.string.status_0), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) all.getContext()).getNextStartedActivity());
	}

	@Test
	public void aDeviceLoginListsOnlyItsOwnDevice() {
		TabActivity main = (TabActivity) start(loginByImei());
		TabActivity statusTabs = (TabActivity) openTab(main, "home");
		ExpandableListView all = openList(statusTabs, "all");
		// An IMEI login sees only its own device, in a group whose title shows the count 1.
		assertEquals(1, devices(all));
		assertTrue(row(all, "演示车辆1").startsWith("公司车辆  1 > "));
		assertEquals(text(R.string.app_all) + " 1", tabTitle(statusTabs, 0));
		tap(all, "演示车辆1");
		assertEquals(TrackingTabhostActivity.class.getName(),
				shadowOf((Activity) all.getContext()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(101, globalvariable().getInt("DeviceID", -1));
		assertEquals("ET100", globalvariable().getString("DeviceType", null));
	}

	/** Opens search from the status tab host's title button, once the list has filled the cache. */
	private SearchActivity openSearch() {
		TabActivity statusTabs = openHome();
		openList(statusTabs, "all");
		statusTabs.findViewById(R.id.main_title_button_left).performClick();
		// The left title button starts SearchActivity; its Intent is taken from the shadow and
		// started here.
		return (SearchActivity) start(shadowOf(statusTabs).getNextStartedActivity());
	}

	private static void search(SearchActivity search, String what) {
		((EditText) search.findViewById(R.id.searchEdit)).setText(what);
		// The search screen's right title button runs the search.
		search.findViewById(R.id.main_title_button_right).performClick();
	}

	private static String hit(ListView results, int position) {
		View v = results.getAdapter().getView(position, null, results);
		return text(v, R.id.deviceStatus_Name) + "|" + text(v, R.id.deviceStatus_Car);
	}

	@Test
	public void searchFindsDevicesByNameOrPlateAndAHitOpensTracking() {
		SearchActivity search = openSearch();
		ListView results = (ListView) search.findViewById(R.id.searchList_ListView);
		search(search, "演示车辆2");
		waitFor("the hit", () -> results.getAdapter().getCount() == 1);
		assertEquals("演示车辆2|粤B E5678", hit(results, 0));
		search(search, "D1234");
		// Waits on the hit's text rather than the count, since the count is already 1 from the
		// previous search.
		waitFor("the hit", () -> hit(results, 0).equals("演示车辆1|粤B D1234"));
		assertEquals(1, results.getAdapter().getCount());

		results.performItemClick(null, 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(TrackingTabhostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, globalvariable().getInt("DeviceID", -1));
		assertEquals("演示车辆1", globalvariable().getString("DeviceName", null));
	}

	@Test
	public void searchWithoutTextOrWithoutHitsShowsItsToast() {
		SearchActivity search = openSearch();
		// Blank text is refused at once with a toast; a search with no hits toasts only after the
		// lookup, hence the wait below.
		search(search, "  ");
		assertEquals(text(R.string.search_condition_null), ShadowToast.getTextOfLatestToast());
		search(search, "粤Z");
		waitFor("the toast", () -> text(R.string.search_result_null).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) search.findViewById(R.id.searchList_ListView)).getAdapter().getCount());
	}

	@Test
	public void aFailingPlatformShowsItsToast() {
		TabActivity statusTabs = openHome();
		// The server is stopped after the host opens but before the all tab loads, so that tab's
		// first load fails.
		server.stop();
		openTab(statusTabs, "all");
		assertEquals("获取设备、分组信息失败...", waitForToast());
	}

	@Test
	public void anOfflineType21VehicleGetsAnOfflineIcon() {
		CaseData icons = new CaseData();
		// Type 21 is drawn with the offline_27 icons; the "_90" suffix carries through to the
		// drawable name, and returnTrackingIconInt with 3 picks the _xx variant.
		assertEquals(R.drawable.offline_27, icons.returnIconInt(app, "icon", "status", "21", 3));
		assertEquals(R.drawable.offline_27_90, icons.returnIconInt(app, "icon", "status", "21_90", 0));
		assertEquals(R.drawable.offline_27, icons.returnTrackingIconInt(app, "icon", "status", "21", 4));
		assertEquals(R.drawable.offline_27_90_xx, icons.returnTrackingIconInt(app, "icon", "status", "21_90", 3));
	}
}
