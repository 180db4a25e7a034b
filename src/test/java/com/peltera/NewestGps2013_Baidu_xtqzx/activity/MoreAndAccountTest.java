/*
 * Exercises the More tab and the screens around it end to end against the running platform server:
 * password changes for both login types, sign-out, adding a device by typed or scanned IMEI,
 * registration, help and about, update checks, the push switch, the server address setting and the
 * back key. Most tests log in through AppTestBase, open the main tab host and its More tab with
 * more(), then click items found by their shown text and read back a toast, dialog, preference or
 * started intent. JPush and Umeng keep their state in statics, so the @Before and @After methods
 * reset it around every test.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2015_Baidu_czze.R;
import com.peltera.platform.PlatformServer;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The More tab's account and settings jobs, registration, the server address and leaving the app. */
public class MoreAndAccountTest extends AppTestBase {

	/**
	 * Of the IMEIs used here, this is the one that adding and registering accept; the others are
	 * malformed, unknown or already owned.
	 */
	private static final String FREE_IMEI = "868120145239999"; // device 104, no owner

	/**
	 * Each test starts with push running, no update listener and the automatic popup on, whatever
	 * an earlier test left behind.
	 */
	@Before
	public void pushRunningNoUpdateListener() {
		JPushInterface.resumePush(app);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setUpdateAutoPopup(true);
	}

	@After
	public void resetStandInStatics() { // process-wide in the stand-ins, as in JPush and Umeng
		UmengUpdateAgent.setUpdateListener(null);
		// Clearing the newest version set by the update tests keeps a later tab host from offering
		// that version.
		UmengUpdateAgent.setNewestVersion(0, null);
		JPushInterface.resumePush(app);
		// Clearing alias and tags keeps a test's getAlias check from seeing the alias the previous
		// test registered.
		JPushInterface.setAliasAndTags(app, null, null);
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changedAccountPasswordLogsIn() {
		// open() clicks the More item and starts whatever activity it queued, so the cast fails if
		// the item opens a different screen.
		ChangePasswordActivity change = (ChangePasswordActivity) open(more(loginByAccount()), text(R.string.app_changepassword));
		assertEquals(text(R.string.warming_change_password_sucess), changePassword(change, ACCOUNT_PASSWORD, "abc789", "abc789"));
		// Logging in with the new password shows that the server stored it, not just that a
		// success toast appeared.
		assertMainTabs(login(0, ACCOUNT, "abc789"));
	}

	@Test
	public void changedDevicePasswordLogsInByImei() {
		ChangePasswordActivity change = (ChangePasswordActivity) open(more(loginByImei()), text(R.string.app_changepassword));
		// A wrong old password is refused first, then the same screen accepts the right one
		// without being reopened.
		assertEquals(text(R.string.warming_change_password_fail), changePassword(change, "wrong", "dev789", "dev789"));
		assertEquals(text(R.string.warming_change_password_sucess), changePassword(change, IMEI_PASSWORD, "dev789", "dev789"));
		assertMainTabs(login(1, IMEI, "dev789"));
	}

	@Test
	public void changePasswordChecksItsFields() {
		ChangePasswordActivity change = (ChangePasswordActivity) open(more(loginByAccount()), text(R.string.app_changepassword));
		// Each call breaks one field only, so each toast belongs to one check: an empty new
		// password, a confirmation that differs, then a wrong old password.
		assertEquals(text(R.string.warming_change_password_null), changePassword(change, ACCOUNT_PASSWORD, "", "abc789"));
		assertEquals(text(R.string.warming_change_password_equal), changePassword(change, ACCOUNT_PASSWORD, "abc789", "abc788"));
		assertEquals(text(R.string.warming_change_password_fail), changePassword(change, "wrong", "abc789", "abc789"));
		assertMainTabs(loginByAccount()); // the old password still holds
	}

	// ---------------------------------------------------------------- sign out

	@Test
	public void signOutStopsPushAndReopensLoginWithTheSavedAccount() {
		// Remember and auto-login are ticked so the sign-out below can be seen to keep the saved
		// fields but turn auto-login off.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		login.findViewById(R.id.remember_text).performClick();
		login.findViewById(R.id.autologin_text).performClick();
		setText(login, R.id.login_account, ACCOUNT);
		setText(login, R.id.login_password, ACCOUNT_PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		MoreActivity more = more(waitForStartedActivity(login));
		assertEquals("1", JPushInterface.getAlias()); // UserID

		// Sign-out asks for confirmation first; only the positive button goes on with it.
		click(more, text(R.string.app_signout));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.app_suretologout), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() lets the work posted by the click run before the checks.
		idle();
		assertTrue(JPushInterface.isPushStopped(app));
		// The read defaults to true, so false can only come from sign-out writing it.
		assertFalse(userInfo().getBoolean("isAuto", true));
		assertTrue(more.isFinishing());

		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity again = start(next);
		assertEquals(ACCOUNT, textOf(again, R.id.login_account));
		assertEquals(ACCOUNT_PASSWORD, textOf(again, R.id.login_password));
		assertNull(shadowOf(again).getNextStartedActivity()); // no auto-login

		// Logging in as a second account after sign-out checks that push restarts with that
		// account's UserID as its alias.
		setText(again, R.id.login_account, "fleet");
		setText(again, R.id.login_password, "654321");
		again.findViewById(R.id.login_btn_login).performClick();
		start(MainTabhostActivity.class, waitForStartedActivity(again));
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals("2", JPushInterface.getAlias()); // the new account's UserID
	}

	// ---------------------------------------------------------------- add a device

	@Test
	public void scannedDeviceIsAddedAndListed() {
		Intent mainTabs = loginByAccount();
		MoreActivity more = more(mainTabs);
		click(more, "添加设备");
		assertEquals(View.VISIBLE, more.findViewById(R.id.deviceIMEIRelativeLayout).getVisibility());
		// scan() delivers the IMEI as a QR frame to the camera, so this covers the scanner path
		// rather than typing.
		scan(more, R.id.erweima, FREE_IMEI);
		assertEquals(FREE_IMEI, textOf(more, R.id.DeviceIMEI));
		assertEquals("添加设备成功...", toastAfterClick(more, R.id.AddDeviceButton));

		// The same login intent is started again so the home list loads afresh; the added device
		// is listed under its IMEI.
		MainTabhostActivity main = start(MainTabhostActivity.class, mainTabs);
		DeviceStatusTabhostActivity status = (DeviceStatusTabhostActivity) openTab(main, "home");
		HomeActivity home = (HomeActivity) openTab(status, "all");
		// The list loads in the background, so waitFor polls listedNames, which returns an empty
		// or partial list until the adapter is ready.
		waitFor("device 104 in the list", () -> listedNames(home).contains(FREE_IMEI));
	}

	@Test
	public void addDeviceShowsEachAnswer() {
		MoreActivity more = more(loginByAccount());
		click(more, "添加设备");
		// Three refusals in turn: too short to be an IMEI, a well-formed IMEI the server does not
		// know, and one that already has an owner.
		assertEquals("IMEI格式无效...", addDevice(more, "12345"));
		assertEquals("IMEI不存在...", addDevice(more, "868120145230000"));
		assertEquals("添加设备失败...", addDevice(more, "355488020123456")); // another user's device
		// Pointing the host at port 1 on this machine makes the request fail, which the screen
		// reports as a timeout.
		app.setHost("127.0.0.1:1");
		assertEquals("网络连接超时...", addDevice(more, FREE_IMEI));

		// The host is set back to the test server before the next login, which needs it.
		app.setHost("127.0.0.1:" + server.port());
		// After an IMEI login the add-device row is hidden.
		assertEquals(View.GONE, more(loginByImei()).findViewById(R.id.AddDeviceRelativeLayout).getVisibility());
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registeredAccountComesBackToLoginAndLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LoginType", 0));
		// The registration intent is kept so its result can be handed back to this same login
		// screen further down.
		login.findViewById(R.id.Registration).performClick();
		Intent request = shadowOf(login).getNextStartedActivity();
		RegistrationActivity reg = (RegistrationActivity) start(request);
		fillRegistration(reg, "新用户", "newbie", "pw1234");
		scan(reg, R.id.erweima, FREE_IMEI);
		assertEquals(FREE_IMEI, textOf(reg, R.id.DeviceIMEI));
		assertEquals("注册成功", toastAfterClick(reg, R.id.RegistrationBtn));
		// The activity finishes after its toast, so its result code and intent are read only once
		// it is finishing.
		waitFor("registration to finish", reg::isFinishing);

		// receiveResult passes the registration's result code and intent to the login screen,
		// which must then fill in the new account and password.
		shadowOf(login).receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("newbie", textOf(login, R.id.login_account));
		assertEquals("pw1234", textOf(login, R.id.login_password));
		login.findViewById(R.id.login_btn_login).performClick();
		assertMainTabs(waitForStartedActivity(login));
	}

	@Test
	public void registrationShowsEachAnswer() {
		RegistrationActivity reg = start(RegistrationActivity.class, new Intent());
		// The empty login name makes the first click fail the required-field check.
		fillRegistration(reg, "新用户", "", "pw1234");
		setText(reg, R.id.DeviceIMEI, FREE_IMEI);
		assertEquals("请将必填信息填写完整！", toastAfterClick(reg, R.id.RegistrationBtn));
		setText(reg, R.id.LoginAccount, "newbie");
		// Each later step changes one field so the answer comes from a different check: unknown
		// IMEI, an IMEI already registered, then a login name already taken.
		setText(reg, R.id.DeviceIMEI, "868120145230000");
		assertEquals("IMEI号不存在", toastAfterClick(reg, R.id.RegistrationBtn));
		setText(reg, R.id.DeviceIMEI, IMEI);
		assertEquals("IMEI号已经被注册", toastAfterClick(reg, R.id.RegistrationBtn));
		setText(reg, R.id.LoginAccount, ACCOUNT);
		setText(reg, R.id.DeviceIMEI, FREE_IMEI);
		assertEquals("登陆名已经存在", toastAfterClick(reg, R.id.RegistrationBtn));
		app.setHost("127.0.0.1:1");
		setText(reg, R.id.LoginAccount, "newbie");
		assertEquals("网络连接异常...", toastAfterClick(reg, R.id.RegistrationBtn));
		// The screen stays open after the failed call.
		assertFalse(reg.isFinishing());
	}

	// ---------------------------------------------------------------- help and about

	@Test
	public void helpAndAboutShowTheirTexts() {
		MoreActivity more = more(loginByAccount());
		// Each screen's title bar shows the same text as the More item that opened it.
		Activity help = open(more, text(R.string.app_help));
		assertEquals(text(R.string.helpcontent), textOf(help, R.id.helpTxt));
		assertEquals(text(R.string.app_help), textOf(help, R.id.main_title_textview_center));
		Activity about = open(more, text(R.string.app_about));
		assertEquals(text(R.string.aboutcontent), textOf(about, R.id.aboutTxt));
		assertEquals(text(R.string.app_about), textOf(about, R.id.main_title_textview_center));
	}

	// ---------------------------------------------------------------- update check

	@Test
	public void updateChecksOfferOnlyANewerVersion() {
		UmengUpdateAgent.setNewestVersion(1, "1.0"); // the installed version
		Intent mainTabs = loginByAccount();
		// This is the login's progress dialog; if the tab host's automatic check had offered an
		// update, a newer dialog would replace it, so assertSame shows nothing was offered.
		AlertDialog loginProgress = ShadowAlertDialog.getLatestAlertDialog();
		MoreActivity more = more(mainTabs); // the tab host's automatic check: nothing to offer
		assertSame(loginProgress, ShadowAlertDialog.getLatestAlertDialog());
		// A manual check with no newer version answers with a toast instead of a dialog.
		assertEquals("当前已是最新版本", toastAfterClick(more, text(R.string.app_update_version)));

		// Raising the newest version makes the same item show a dialog whose message is the new
		// version text.
		UmengUpdateAgent.setNewestVersion(2, "2.0");
		click(more, text(R.string.app_update_version));
		idle();
		assertEquals("2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tabHostPopsUpANewerVersion() {
		// With a newer version already set, simply starting the tab host shows the offer without
		// any click.
		UmengUpdateAgent.setNewestVersion(2, "2.0");
		start(MainTabhostActivity.class, loginByAccount());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("2.0", shadowOf(offer).getMessage().toString());
	}

	// ---------------------------------------------------------------- alarm push

	@Test
	public void pushSwitchStoresAndStopsOrStartsPush() {
		Activity push = open(more(loginByAccount()), "信息推送");
		assertTrue(((RadioButton) push.findViewById(R.id.informationpushON)).isChecked());
		push.findViewById(R.id.informationpushOFF).performClick();
		assertEquals("设置成功!", toastAfterClick(push, R.id.confirm));
		// The choice is stored as the strings "1" and "0" under informationpusBtn, not as a
		// boolean.
		assertEquals("0", globalvariable().getString("informationpusBtn", null));
		assertTrue(JPushInterface.isPushStopped(app));

		push.findViewById(R.id.informationpushON).performClick();
		assertEquals("设置成功!", toastAfterClick(push, R.id.confirm));
		assertEquals("1", globalvariable().getString("informationpusBtn", null));
		assertFalse(JPushInterface.isPushStopped(app));
		// Turning push back on after an account login registers the UserID as its alias.
		assertEquals("1", JPushInterface.getAlias()); // UserID
	}

	@Test
	public void pushUsesTheDeviceAfterImeiLoginAndCancelRestoresTheStoredChoice() {
		// A stored 0 and stopped push set up the state an earlier OFF choice would leave.
		globalvariable().edit().putString("informationpusBtn", "0").commit();
		JPushInterface.stopPush(app);
		Activity push = open(more(loginByImei()), "信息推送");
		assertTrue(JPushInterface.isPushStopped(app)); // the login kept push off
		assertTrue(((RadioButton) push.findViewById(R.id.informationpushOFF)).isChecked());
		assertEquals("设置成功!", toastAfterClick(push, R.id.confirm)); // confirming the shown choice
		assertTrue(JPushInterface.isPushStopped(app));
		assertEquals("0", globalvariable().getString("informationpusBtn", null));
		push.findViewById(R.id.informationpushON).performClick();
		// Cancel drops the unconfirmed ON tap and shows the stored choice again.
		push.findViewById(R.id.cancle).performClick();
		assertTrue(((RadioButton) push.findViewById(R.id.informationpushOFF)).isChecked());

		push.findViewById(R.id.informationpushON).performClick();
		// Confirming ON this time starts push with the device id as alias, since the login was by
		// IMEI.
		push.findViewById(R.id.confirm).performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals("101", JPushInterface.getAlias()); // DeviceID
	}

	@Test
	public void imeiLoginRegistersPushWithTheDevice() {
		// Push is stopped first, so the check shows that logging in by IMEI and opening the tabs
		// resumes it.
		JPushInterface.stopPush(app);
		more(loginByImei());
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals("101", JPushInterface.getAlias()); // DeviceID
	}

	// ---------------------------------------------------------------- server address

	@Test
	public void savedServerAddressIsWhereTheNextCallGoes() throws Exception {
		// Port 0 gives the second server a free port, and it loads the same sample data, so the
		// login below can pass only if it reaches the new address.
		PlatformServer other = PlatformServer.start(0, new File("stubs/server/sample-data.json"));
		SettingActivity setting = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		// The setting screen starts with the current host as its text.
		assertEquals("127.0.0.1:" + server.port(), textOf(setting, R.id.setting_ip));
		setText(setting, R.id.setting_ip, "127.0.0.1:" + other.port());
		setting.findViewById(R.id.setting_btn_save).performClick();
		assertTrue(setting.isFinishing());
		// Saving writes the address to userInfo under url and closes the screen.
		assertEquals("127.0.0.1:" + other.port(), userInfo().getString("url", null));

		// Stopping the first server makes the login below depend on the saved address.
		server.stop();
		server = other; // stopped after the test
		assertMainTabs(loginByAccount());
	}

	// ---------------------------------------------------------------- leaving

	@Test
	public void backAsksOnLoginTabsAndGoesHomeOnMainTabs() {
		LoginTabhostActivity loginTabs = start(LoginTabhostActivity.class, new Intent());
		// On the login tabs back asks before leaving: the negative button keeps the activity, the
		// positive one finishes it.
		pressBack(loginTabs);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.app_suretoexit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertFalse(loginTabs.isFinishing());
		pressBack(loginTabs);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(loginTabs.isFinishing());

		// On the main tabs back instead sends the app home with an ACTION_MAIN intent in
		// CATEGORY_HOME and leaves the activity running.
		MainTabhostActivity main = start(MainTabhostActivity.class, loginByAccount());
		pressBack(main);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	// ---------------------------------------------------------------- the old password screen

	@Test
	public void oldPasswordScreenRejectsAMismatchedConfirmation() {
		PasswordEditActivity edit = start(PasswordEditActivity.class, new Intent(app, PasswordEditActivity.class));
		setText(edit, R.id.password_old_edittext, ACCOUNT_PASSWORD);
		setText(edit, R.id.password_new_edittext, "abc789");
		setText(edit, R.id.password_confirm_edittext, "abc788");
		assertEquals(text(R.string.password_Inconsistent), toastAfterClick(edit, R.id.main_title_button_right));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the main tab host from the login's intent, and its More tab. */
	private MoreActivity more(Intent mainTabs) {
		// Checks that the login reached the main tabs before the cast below depends on it.
		assertMainTabs(mainTabs);
		// The cast fails if the more tab holds some other activity.
		return (MoreActivity) openTab(start(MainTabhostActivity.class, mainTabs), "more");
	}

	private static void assertMainTabs(Intent next) {
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Clicks the item with this text and opens the activity it starts. */
	private static Activity open(Activity from, String item) {
		click(from, item);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Fills the three password fields and returns the toast the submit button shows.
	 */
	private String changePassword(Activity change, String old, String neu, String confirm) {
		setText(change, R.id.oldpassword, old);
		setText(change, R.id.newpassword, neu);
		setText(change, R.id.confirmpassword, confirm);
		return toastAfterClick(change, R.id.changepassword_btn);
	}

	private static String addDevice(MoreActivity more, String imei) {
		setText(more, R.id.DeviceIMEI, imei);
		return toastAfterClick(more, R.id.AddDeviceButton);
	}

	/**
	 * Fills every field except the IMEI, which each test sets either by scanning or by typing.
	 */
	private static void fillRegistration(Activity reg, String userName, String loginName, String password) {
		setText(reg, R.id.UserName, userName);
		setText(reg, R.id.LoginAccount, loginName);
		setText(reg, R.id.Password, password);
		setText(reg, R.id.DeviceSIM, "14500000000");
		setText(reg, R.id.Contact, "张三");
		setText(reg, R.id.PhoneNumber, "13900000000");
	}

	/** Taps the scan button, shows SaomiaoActivity's camera a QR code of the text, and hands its result back. */
	private static void scan(Activity opener, int button, String code) {
		opener.findViewById(button).performClick();
		Intent request = shadowOf(opener).getNextStartedActivity();
		SaomiaoActivity saomiao = (SaomiaoActivity) start(request);
		// The surface view is the first child of the layout the activity set as its content;
		// surfaceCreated is called directly with its holder so the activity sets up its camera.
		ViewGroup content = (ViewGroup) ((ViewGroup) saomiao.findViewById(android.R.id.content)).getChildAt(0);
		saomiao.surfaceCreated(((SurfaceView) content.getChildAt(0)).getHolder());
		// The private camera field is read by reflection to get the preview size the frame must
		// match.
		Camera camera = ReflectionHelpers.getField(saomiao, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame has the preview's own width and height, so it is read with the layout the
		// camera reports.
		shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
		// A decoded code must finish the activity at once with RESULT_OK.
		assertTrue(saomiao.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(saomiao).getResultCode());
		// The scanner's result intent is handed back to the opener by hand, the same way as for
		// registration.
		shadowOf(opener).receiveResult(request, Activity.RESULT_OK, shadowOf(saomiao).getResultIntent());
	}

	/** A camera preview frame (NV21) showing a QR code in its middle. */
	private static byte[] qrFrame(String text, int width, int height) {
		try {
			// The code fills three quarters of the shorter side; for a 640x480 preview that is 360
			// pixels.
			int side = Math.min(width, height) * 3 / 4;
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			// NV21 holds a full width*height luma plane followed by a chroma plane half that size,
			// so 640x480 needs 460800 bytes.
			byte[] frame = new byte[width * height * 3 / 2];
			// Filling with 0xFF makes the luma plane white; the dark modules are then written as
			// 0.
			Arrays.fill(frame, (byte) 0xFF);
			// These offsets centre the square: (640-360)/2 = 140 and (480-360)/2 = 60.
			int left = (width - side) / 2, top = (height - side) / 2;
			// Each dark module sets one luma byte at row top+y and column left+x, with rows width
			// bytes long.
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (qr.get(x, y))
						frame[(top + y) * width + left + x] = 0;
			return frame;
		} catch (Exception e) {
			// A failed encode ends the test as an assertion failure.
			throw new AssertionError(e);
		}
	}

	private static List<String> listedNames(HomeActivity home) {
		ExpandableListAdapter list = ((ExpandableListView) home.findViewById(R.id.deviceExList)).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		// Reading the adapter before the list has loaded can throw; such a failure returns the
		// names found so far, and waitFor simply calls again.
		try {
			for (int g = 0; g < list.getGroupCount(); g++)
				for (int c = 0; c < list.getChildrenCount(g); c++)
					names.add(((DeviceStatusModel) list.getChild(g, c)).name);
		} catch (RuntimeException notLoadedYet) {
		}
		return names;
	}

	private static void pressBack(Activity activity) {
		// Sends a full press, down then up, then idles so any dialog or finish it posts takes
		// effect.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static String toastAfterClick(Activity activity, int id) {
		// Clearing earlier toasts keeps an older toast from being taken as this click's answer.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return waitForToast();
	}

	private static String toastAfterClick(Activity activity, String item) {
		ShadowToast.reset();
		click(activity, item);
		return waitForToast();
	}

	/** Clicks the view that shows this text (the More items have no ids). */
	private static void click(Activity activity, String text) {
		// Searches the whole window from the decor view, so any TextView subclass, buttons
		// included, can match.
		View view = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		idle();
	}

	private static View withText(View view, String text) {
		// Depth first with children in order; the first view whose whole text matches wins, and
		// null means none did.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
