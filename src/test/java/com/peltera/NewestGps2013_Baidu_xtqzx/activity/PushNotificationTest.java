/*
 * Sends JPush broadcasts to the app the way the push service would and checks what MyReceiver does
 * with them. An opened notification with Type 1 starts WarmActivity in a new task, stores
 * n_builder_id as the user or device id and passes a Type extra that matches the current login
 * type. Other Type values and extras that are not JSON start nothing. Registration ids, messages
 * and received notifications only show up in the log under the MyReceiver tag.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.AppTestBase;
import com.peltera.NewestGps2015_Baidu_czze.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

/** JPush broadcasts reaching MyReceiver, as the push service sends them. */
public class PushNotificationTest extends AppTestBase {

	@Test
	public void openedAlarmNotificationStoresTheDeviceAndOpensItsAlarms() {
		loginByImei();
		// DeviceID is reset so the later check proves that 101 came from the notification's
		// n_builder_id.
		globalvariable().edit().putInt("DeviceID", -1).commit();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":1,\"n_builder_id\":101}");

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WarmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("Type", -1));
		assertEquals(1, next.getIntExtra("backBtn", -1));
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's context
		// rather than from an activity.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(101, globalvariable().getInt("DeviceID", -1));

		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ListView list = start(next).findViewById(R.id.warmList_ListView);
		// The alarm list loads from the server in the background, so waitFor polls until it holds
		// more than one row.
		waitFor("the device's alarms", () -> list.getAdapter().getCount() > 1);
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.warmList_deviceName);
		// The row's label is the warmlist_deviceName text followed by the stored device's name.
		assertEquals(text(R.string.warmlist_deviceName) + "演示车辆1", name.getText().toString());
	}

	@Test
	public void accountUserGetsTheUserAlarmsAndOtherExtrasDoNothing() {
		loginByAccount();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":1,\"n_builder_id\":1}");
		Intent next = shadowOf(app).getNextStartedActivity();
		// After an account login the alarm screen is started with Type 0, and UserID is taken from
		// n_builder_id.
		assertEquals(0, next.getIntExtra("Type", -1));
		assertEquals(1, globalvariable().getInt("UserID", -1));

		// Neither a Type other than 1 nor extras that are not JSON may start an activity or
		// overwrite UserID.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":2,\"n_builder_id\":7}");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, globalvariable().getInt("UserID", -1));
	}

	@Test
	public void registrationMessagesAndReceivedNotificationsAreLogged() {
		// Clearing the log first keeps earlier tests' receiver output out of this check.
		ShadowLog.clear();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"Type\":1,\"n_builder_id\":101}");
		idle();
		String log = logOf("MyReceiver");
		assertTrue(log, log.contains("reg-1"));
		assertTrue(log, log.contains("hello"));
		assertTrue(log, log.contains("{\"Type\":1,\"n_builder_id\":101}"));
		// A received notification, as opposed to an opened one, starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A JPush broadcast with its extras JSON, delivered to the app's receivers. */
	private void push(String action, String extras) {
		// EXTRA_EXTRA carries the JSON the receiver parses; idle() lets the broadcast be delivered
		// before the caller checks.
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, "报警")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_MSG_ID, "m1"));
		idle();
	}

	/**
	 * Joins the messages logged under the tag, one per line, for contains checks and as the
	 * failure message.
	 */
	private static String logOf(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			sb.append(item.msg).append('\n');
		return sb.toString();
	}
}
