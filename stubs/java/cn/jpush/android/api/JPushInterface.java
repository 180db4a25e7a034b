// Stand-in for JPush SDK JPushInterface: the broadcast action/extra names MyReceiver reads, and the process-wide push state (on/stopped, alias, tags).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";
	public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.HTML_RES";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	// 推送状态，整个进程共用
	private static boolean sStopped = false;
	private static String sAlias;
	private static Set<String> sTags = Collections.emptySet();

	private JPushInterface() {
	}

	/**
	 * Here this only clears the stopped flag; the JPush SDK's init also starts its push service.
	 */
	public static synchronized void init(Context context) {
		sStopped = false;
	}

	public static synchronized void stopPush(Context context) {
		sStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		sStopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags) {
		sAlias = alias;
		sTags = tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<String>(tags));
	}

	public static synchronized String getAlias() {
		return sAlias;
	}

	public static synchronized Set<String> getTags() {
		return sTags;
	}

	/**
	 * Here this only logs the message id; the JPush SDK reports the opened notification to its
	 * server.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
		Log.i(TAG, "reportNotificationOpened " + msgId);
	}
}
