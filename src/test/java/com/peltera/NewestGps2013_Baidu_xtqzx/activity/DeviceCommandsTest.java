/*
 * Tests the device command flow: orders logs in once per test, stores a device's id and type in
 * globalvariable, opens the tracking tab and presses its right title button to reach
 * OrderSetActivity. Commands are picked by position and label from checkingListView, and each
 * opens a popup form whose fields are filled by id. send presses a button and returns the title of
 * the next popup, which carries the device's reply from the PlatformServer's sample data; refused
 * covers the case where the form stays open and only a toast appears. neverReplies and
 * skipPollSleeps cover a device that never answers, where the app's polling has to run to its end.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.peltera.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Device commands from the tracking screen's title button: each is sent, then GetResponse shows the device's reply. */
public class DeviceCommandsTest extends AppTestBase {

	/**
	 * Device ids of the sample data's devices; orders stores one of them as DeviceID together with
	 * a type string.
	 */
	private static final int ET100 = 101, GT06N_OFFLINE = 102, GT500 = 111, GT100 = 112, ET130 = 113, GT03D = 114, GT300 = 115;
	/**
	 * JUnit builds a new instance for each test, so this starts false in every test and orders
	 * logs in only on its first call.
	 */
	private boolean loggedIn;

	@Test
	public void sosNumbersAreAddedDeletedQueriedAndSynced() {
		Activity orders = orders(GT03D, "GT03D");
		// Row 0 of the GT03D commands opens its own SOS screen instead of a popup form.
		Activity sos = open(orders, 0, "SOS号码设置", SetSOSNumberActivity.class);
		choose(sos, 0, "添加SOS号码");
		type(R.id.sosnumber1, "13800000011");
		type(R.id.sosnumber2, "13800000012");
		type(R.id.sosnumber3, "13800000013");
		type(R.id.sosnumber4, "13800000014");
		assertEquals("SOS OK! SOS1:13800000011,SOS2:13800000012,SOS3:13800000013,SOS4:13800000014", send(R.id.confirm));
		choose(sos, 1, "删除SOS号码");
		// Ticking slots 2 and 4 empties them, so the reply keeps slots 1 and 3 and shows 2 and 4
		// blank.
		click(R.id.delnumber2);
		click(R.id.delnumber4);
		assertEquals("SOS DELETED OK! SOS1:13800000011,SOS2:,SOS3:13800000013,SOS4:", send(R.id.confirm));
		choose(sos, 2, "查询SOS号码");
		// The server keeps the numbers between commands, so the query reflects the deletions just
		// made.
		assertEquals("SOS1:13800000011,SOS2:,SOS3:13800000013,SOS4:", send(R.id.confirm));
		// SOS sync sits on the command list itself, at row 1, and reports the same four slots.
		choose(orders, 1, "SOS号码同步");
		assertEquals("SOS1:13800000011,SOS2:,SOS3:13800000013,SOS4:", send(R.id.confirm));
	}

	@Test
	public void numberFormsRefuseEmptyShortAndUntickedNumbers() {
		Activity sos = open(orders(GT03D, "GT03D"), 0, "SOS号码设置", SetSOSNumberActivity.class);
		choose(sos, 0, "添加SOS号码");
		// The empty check comes first; a two-digit number then passes it and fails the format
		// check instead.
		assertEquals("SOS号码不能为空!", refused(R.id.confirm));
		type(R.id.sosnumber2, "12");
		assertEquals("号码输入不符合格式,请重新输入！", refused(R.id.confirm));
		choose(sos, 1, "删除SOS号码");
		assertEquals("请选择要删除的SOS号码！", refused(R.id.confirm));

		// GT300 has its own family-number screen, at row 1 of its command list.
		Activity family = open(orders(GT300, "GT300"), 1, "亲情号码设置", SetFamilyNumberActivity.class);
		choose(family, 0, "添加亲情号码");
		assertEquals("情亲号码不能为空!", refused(R.id.confirm));
		type(R.id.familynumber1, "13");
		assertEquals("号码输入不符合格式,请重新输入！", refused(R.id.confirm));
	}

	@Test
	public void familyNumbersAreSetDeletedAndQueried() {
		Activity family = open(orders(GT300, "GT300"), 1, "亲情号码设置", SetFamilyNumberActivity.class);
		choose(family, 0, "添加亲情号码");
		type(R.id.familynumber1, "13900000001");
		type(R.id.familynumber2, "13900000002");
		assertEquals("FN OK! FN1:13900000001,FN2:13900000002", send(R.id.confirm));
		choose(family, 1, "根据序号删除亲情号码");
		click(R.id.delnumber1);
		// Ticking slot 1 empties it, so FN1 comes back blank and FN2 is kept.
		assertEquals("FN DELETED OK! FN1:,FN2:13900000002", send(R.id.confirm));
		choose(family, 2, "查询设置的亲情号码");
		assertEquals("FN1:,FN2:13900000002", send(R.id.confirm));
	}

	@Test
	public void fuelAndPowerAreCutAndRestored() {
		Activity gt100 = orders(GT100, "GT100");
		// The same kind of command sits at different rows for each device type: GT100 has its fuel
		// commands at rows 3 and 4, ET130 its power commands at 5 and 6.
		assertEquals("Cut off the fuel supply: Success!", withPassword(gt100, 3, "断油电"));
		assertEquals("Restore fuel supply: Success!", withPassword(gt100, 4, "恢复油电"));
		Activity et130 = orders(ET130, "ET130");
		assertEquals("POWER CUT OK!", withPassword(et130, 5, "切断电源"));
		assertEquals("POWER RESTORE OK!", withPassword(et130, 6, "恢复电源"));
	}

	@Test
	public void deviceRestarts() {
		assertEquals("RESET OK! The device will restart.", withPassword(orders(ET100, "ET100"), 4, "重启"));
	}

	@Test
	public void commandPasswordMustBeTheLoginPassword() {
		Activity orders = orders(ET100, "ET100");
		choose(orders, 4, "重启");
		// An empty password is refused before any comparison; 654321 is then refused because it
		// differs from the login password.
		assertEquals("下发指令密码不能为空!", refused(R.id.confirm));
		type(R.id.passwordEdi, "654321");
		assertEquals("您输入的下发指令密码与登录密码不相等!", refused(R.id.confirm));
	}

	@Test
	public void vibrationSensitivityIsSet() {
		Activity orders = orders(ET100, "ET100");
		choose(orders, 1, "震动灵敏度设置");
		assertEquals("请选择灵敏度等级！", refused(R.id.confirm));
		click(R.id.two);
		// The reply echoes the chosen level, 2.
		assertEquals("SENSOR OK! Level:2", send(R.id.confirm));
	}

	@Test
	public void movingAlarmIsSetFromThePopupAndItsOwnScreen() {
		Activity orders = orders(ET100, "ET100");
		choose(orders, 2, "位移报警设置");
		// Across the alarm forms, button ids ending in one, two and three give Mode:0, 1 and 2 in
		// the reply; weiyitwo here gives Mode:1.
		click(R.id.weiyiON);
		click(R.id.weiyitwo);
		// Switching the alarm on requires a radius before anything is sent.
		assertEquals("请设置移动报警半径范围！", refused(R.id.confirm));
		type(R.id.locationwarmEdi, "300");
		assertEquals("MOVING ALARM ON OK! Mode:1 Param:300", send(R.id.confirm));

		// GT500 has a separate moving-alarm screen at row 4, whose reply reports the radius in
		// another format than ET100's form.
		Activity moving = open(orders(GT500, "GT500"), 4, "位移报警设置", SetLocationWarningActivity.class);
		choose(moving, 0, "设置位移报警");
		assertEquals("请输入位移报半径值！", refused(R.id.confirm));
		type(R.id.locationwarmEdi, "500");
		assertEquals("MOVING ALARM ON OK! Radius:500M,Mode:1", send(R.id.confirm));
		choose(moving, 1, "关闭位移报警");
		assertEquals("MOVING ALARM OFF OK!", send(R.id.confirm));
	}

	@Test
	public void alarmSwitchesAreSent() {
		Activity orders = orders(ET100, "ET100");
		choose(orders, 5, "震动报警");
		click(R.id.zhendongON);
		click(R.id.zhendongtwo);
		assertEquals("VIBRATION ALARM ON OK! Mode:1", send(R.id.confirm));
		choose(orders, 6, "超速报警");
		click(R.id.cON);
		click(R.id.cone);
		assertEquals("请设置持续时间和超速速度！", refused(R.id.confirm));
		// Duration and speed are not typed into the form: each field opens an AlertDialog, and the
		// values end up in the reply as Param:30,120.
		enterInDialog(R.id.timeTextView, "30");
		enterInDialog(R.id.kilometerTextView, "120");
		assertEquals("OVERSPEED ALARM ON OK! Mode:0 Param:30,120", send(R.id.confirm));
		choose(orders, 7, "断电报警");
		click(R.id.duandianON);
		assertEquals("请选择报警方式！", refused(R.id.confirm));	// none chosen in this form
		click(R.id.duandianthree);
		assertEquals("POWER CUT ALARM ON OK! Mode:2", send(R.id.confirm));
		choose(orders, 8, "低电报警");
		click(R.id.didianOFF);
		click(R.id.didiantwo);
		assertEquals("LOW BATTERY ALARM OFF OK! Mode:1", send(R.id.confirm));
		// Switching device goes through orders again, without a second login.
		choose(orders(GT500, "GT500"), 8, "拔出报警");
		click(R.id.bON);
		click(R.id.sone);
		assertEquals("PULLOUT ALARM ON OK! Mode:0", send(R.id.confirm));
	}

	@Test
	public void deviceIsArmedDisarmedAndItsDefenceModeSet() {
		Activity orders = orders(GT500, "GT500");
		choose(orders, 2, "远程设防/撤防");
		click(R.id.OFF);
		assertEquals("DEFENSE ON OK!", send(R.id.confirm));
		choose(orders, 2, "远程设防/撤防");
		click(R.id.ON);
		assertEquals("DEFENSE OFF OK!", send(R.id.confirm));
		choose(orders, 1, "设防模式");
		// Defence mode needs a choice first; ON then gives the automatic mode.
		assertEquals("请设置设防模式！", refused(R.id.confirm));
		click(R.id.ON);
		assertEquals("DEFENSE MODE AUTO OK!", send(R.id.confirm));
	}

	@Test
	public void simBalanceIsQueriedForMobileOrUnicom() {
		Activity orders = orders(ET100, "ET100");
		choose(orders, 3, "余额查询");
		assertEquals("【中国移动】14512345678，您的账户余额为56.30元。", send(R.id.confirm));
		choose(orders, 3, "余额查询");
		// The balance form picks the carrier by button: confirm gives the first reply, close the
		// second.
		assertEquals("【中国联通】14512345678，您的账户余额为56.30元。", send(R.id.close));
	}

	@Test
	public void offlineUnknownSilentAndUnreachableDevicesSayWhy() throws Exception {
		// Runs first, because it restarts the server and changes the host that every later request
		// in this test uses.
		neverReplies(ET100);
		Activity offline = orders(GT06N_OFFLINE, "GT06N");
		// An offline device is refused whether the command comes from the command list or from a
		// sub-screen.
		assertEquals("设备不在线!", withPassword(offline, 3, "重启"));
		choose(open(offline, 0, "SOS号码设置", SetSOSNumberActivity.class), 0, "添加SOS号码");
		type(R.id.sosnumber1, "13800000011");
		assertEquals("设备不在线!", send(R.id.confirm));
		// 999 is not a device of the sample data, so the platform rejects the id.
		assertEquals("DeviceID无效", withPassword(orders(999, "ET100"), 4, "重启"));
		Activity orders = orders(ET100, "ET100");
		choose(orders, 4, "重启");
		type(R.id.passwordEdi, ACCOUNT_PASSWORD);
		// The form is kept so the loop below can tell when a new popup has replaced it.
		PopupWindow form = popup();
		click(R.id.confirm);
		// The app keeps polling GetResponse with sleeps in between; those sleeps are cut short
		// until the answer popup appears.
		skipPollSleeps(() -> popup() != form);
		// When polling ends without a reply, the popup title is nodevicereturn.
		assertEquals(text(R.string.nodevicereturn), title());
		app.setHost("127.0.0.1:1");	// nothing listens there
		// With no listener the request fails and the popup shows the timeout text.
		assertEquals("网络连接超时...", withPassword(orders, 4, "重启"));
	}

	// ------------------------------------------------------------ helpers

	/** Logs in, picks the device as the device list stores it, opens its tracking tab and the title button's commands. */
	private Activity orders(int deviceId, String type) {
		if (!loggedIn) {
			loginByAccount();
			loggedIn = true;
		}
		// commit writes synchronously, so DeviceID and DeviceType are in place before the tracking
		// tab reads them.
		globalvariable().edit().putInt("DeviceID", deviceId).putString("DeviceType", type).commit();
		Activity tracking = openTab(start(TrackingTabhostActivity.class, new Intent()), "Tracking");
		View button = tracking.findViewById(R.id.main_title_button_right);
		// The commands button must be visible for the stored device type.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Intent next = waitForStartedActivity(tracking);
		assertEquals(OrderSetActivity.class.getName(), next.getComponent().getClassName());
		return start(next);
	}

	/** Taps a list row (checking its label) that opens another screen, and opens it. */
	private Activity open(Activity screen, int position, String label, Class<? extends Activity> expected) {
		choose(screen, position, label);
		Intent next = waitForStartedActivity(screen);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(next);
	}

	private static void choose(Activity screen, int position, String label) {
		ListView list = (ListView) screen.findViewById(R.id.checkingListView);
		// The adapter item must equal the label, so a command that moved to another row fails here
		// instead of sending the wrong command.
		assertEquals(label, list.getAdapter().getItem(position));
		list.performItemClick(null, position, position);
		// Runs the main looper so the form popup is shown before its fields are looked up.
		idle();
	}

	private String withPassword(Activity orders, int position, String label) {
		choose(orders, position, label);
		type(R.id.passwordEdi, ACCOUNT_PASSWORD);
		return send(R.id.confirm);
	}

	private static PopupWindow popup() {
		// Every form and answer is a PopupWindow; the latest one shown is taken as the current
		// form or answer.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View in(int id) {
		// Field ids are looked up in the latest popup's content, not in an activity.
		return popup().getContentView().findViewById(id);
	}

	private static void type(int id, String text) {
		((EditText) in(id)).setText(text);
	}

	private static void click(int id) {
		in(id).performClick();
		idle();
	}

	private static String title() {
		return ((TextView) in(R.id.dialog_title)).getText().toString();
	}

	/** Presses a button of the open form and returns the text of the popup that then shows the answer. */
	private static String send(int button) {
		PopupWindow form = popup();
		click(button);
		// The form must close once the button is pressed.
		assertFalse(form.isShowing());
		// Both form and answer come from getLatestPopupWindow, so comparing identities tells the
		// answer apart from the form.
		waitFor("the answer", () -> popup() != form);
		return title();
	}

	/** Presses a button of the open form, which stays open, and returns the toast it shows. */
	private static String refused(int button) {
		// Reset so a toast from an earlier step cannot be taken for this refusal.
		ShadowToast.reset();
		PopupWindow form = popup();
		click(button);
		// The same popup, still showing, means nothing was sent.
		assertTrue(form == popup() && form.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a value field of the form and enters the value in the dialog it opens. */
	private static void enterInDialog(int field, String value) {
		click(field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialogEditText)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog must copy the value into the form's field.
		assertEquals(value, ((TextView) in(field)).getText().toString());
	}

	/** Restarts the platform with the sample data, where the device never answers its commands. */
	private void neverReplies(int deviceId) throws Exception {
		// The sample data is read and patched in memory; the file on disk is left as it is.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8));
		JSONArray devices = data.getJSONArray("devices");
		for (int k = 0; k < devices.length(); k++)
			if (devices.getJSONObject(k).getInt("id") == deviceId)
				devices.getJSONObject(k).put("replyDelay", -1);
		server.stop();
		// Port 0 lets the server take any free port, so the port is read back afterwards.
		server = PlatformServer.start(0, new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.UTF_8)));
		// Both the url saved in userInfo and the app's host are pointed at the new port.
		userInfo().edit().putString("url", "127.0.0.1:" + server.port()).commit();
		app.setHost("127.0.0.1:" + server.port());
	}

	/**
	 * Lets the app's GetResponse polling run to its end: each 5 s sleep between polls is cut short (as if the time had
	 * passed) by interrupting the polling thread while it sleeps.
	 */
	private static void skipPollSleeps(BooleanSupplier done) throws InterruptedException {
		// The loop fails the test after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for the polling to end", System.currentTimeMillis() < end);
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = t.getValue();
				// A thread is interrupted only when its top frame is sleep and its stack runs
				// through an AsyncGetResponse class, so other sleeping threads are left alone.
				if (stack.length > 0 && stack[0].getMethodName().equals("sleep")
						&& Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("$AsyncGetResponse")))
					t.getKey().interrupt();
			}
			idle();
			// The 20 ms pause lets the polling thread reach its next sleep or finish before the
			// next check.
			Thread.sleep(20);
		}
	}
}
