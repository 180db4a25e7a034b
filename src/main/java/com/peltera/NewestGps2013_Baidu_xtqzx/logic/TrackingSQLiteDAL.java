/*
 * Stores vehicle track points in the Tracking table of the app's private SQLite database, keyed by
 * a user string and a device id. Every method opens the database itself, runs CREATE TABLE IF NOT
 * EXISTS so it works whether or not createTrackingTable ran first, executes one statement and
 * closes the handle. Exceptions are caught and printed, so a failure shows up only as a zero count
 * or a write that did not happen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;

public class TrackingSQLiteDAL {

	// 创建轨迹表
	public void createTrackingTable(Context context) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the only key; nothing in the schema makes the (userStr, id) pair unique,
			// so repeated adds store several rows for one pair.
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists " + "Tracking" + " (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[deviceUtcDate] text," + "[latitude] text," + "[longitude] text," + "[speed] text," + "[icon] text," +
					"[distance] text," + "[course] INTEGER," + "[isStop] INTEGER," + "[userStr] text)");
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	// 根据用户和Id查询轨迹记录数
	public int selTrackingByIDRInt(Context context, String userStr, int id) {
		SQLiteDatabase SQLiteDatabaseCon = null;
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists " + "Tracking" + " (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[deviceUtcDate] text," + "[latitude] text," + "[longitude] text," + "[speed] text," + "[icon] text," +
					"[distance] text," + "[course] INTEGER," + "[isStop] INTEGER," + "[userStr] text)");
			// userStr is bound while the int id is appended as text, e.g. id 7 gives "... WHERE
			// userStr = ? AND id = 7"; getCount then counts every matching row.
			String sql = "SELECT * FROM " + "Tracking" + " WHERE" + " userStr = ?"
					+ " AND id = " + id;
			// String.valueOf turns a null userStr into the text "null", while addTracking binds a
			// null user as NULL, so such rows are not counted here.
			cursor = SQLiteDatabaseCon.rawQuery(sql, new String[] {String.valueOf(userStr)});

			count = cursor.getCount();
			cursor.close();
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return count;
	}

	// 添加轨迹方法
	public void addTracking(Context context, TrackingModel trackingModel, int id, String userStr) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists " + "Tracking" + " (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[deviceUtcDate] text," + "[latitude] text," + "[longitude] text," + "[speed] text," + "[icon] text," +
					"[distance] text," + "[course] INTEGER," + "[isStop] INTEGER," + "[userStr] text)");
			// NULL lets AUTOINCREMENT assign indexId; the ten values must follow the CREATE TABLE
			// order, id first and userStr last.
			SQLiteDatabaseCon.execSQL("INSERT INTO " + "Tracking" + " VALUES (NULL,?,?,?,?,?,?,?,?,?,?)", new Object[] {id,
					trackingModel.deviceUtcDate, trackingModel.latitude, trackingModel.longitude, trackingModel.speed, trackingModel.icon,
					trackingModel.distance, trackingModel.course, trackingModel.isStop, userStr});
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 更新轨迹方法
	public void updateTrackingByID(Context context, TrackingModel trackingModel, String userStr, int id) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists " + "Tracking" + " (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[deviceUtcDate] text," + "[latitude] text," + "[longitude] text," + "[speed] text," + "[icon] text," +
					"[distance] text," + "[course] INTEGER," + "[isStop] INTEGER," + "[userStr] text)");
			// id and userStr are left out of the values, so the match keys never change; every
			// matching row is overwritten, and with no match nothing is written.
			ContentValues cv = new ContentValues();
			cv.put("deviceUtcDate", trackingModel.deviceUtcDate);
			cv.put("latitude", trackingModel.latitude);
			cv.put("longitude", trackingModel.longitude);
			cv.put("speed", trackingModel.speed);
			cv.put("icon", trackingModel.icon);
			cv.put("distance", trackingModel.distance);
			cv.put("course", trackingModel.course);
			cv.put("isStop", trackingModel.isStop);
			// update binds only strings, so id 7 becomes "7"; the INTEGER affinity of the id
			// column turns it back into 7 for the comparison.
			String[] valArr = {userStr, id + ""};
			SQLiteDatabaseCon.update("Tracking", cv, "userStr = ? AND id = ?", valArr);
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
