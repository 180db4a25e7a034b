/*
 * Caches vehicle-condition snapshots in the VehicleConditionAnalysis table of the app's private
 * SQLite database, keyed by a user string and a device id. Each method opens the database, repeats
 * CREATE TABLE IF NOT EXISTS so it does not depend on createVehicleConditionAnalysisTable having
 * run, executes its statement and closes the handle. The count query lets a caller choose between
 * insert and update, and the select reads the first matching row back into a model. All exceptions
 * are caught and printed, so a failure looks like an empty model, a zero count or a write that did
 * not happen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.VehicleConditionAnalysisModel;

public class VehicleConditionAnalysisSQLiteDAL {

	// 创建车况分析表
	public void createVehicleConditionAnalysisTable(Context context) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Only indexId and deviceId are integers; the eleven reading columns are text and keep
			// the model's strings as given. The same schema text appears in every method and has
			// to stay identical, since whichever method runs first creates the table all of them
			// use.
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	// 添加车况分析方法
	public void addVehicleConditionAnalysis(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			// NULL lets AUTOINCREMENT assign indexId; the thirteen placeholders follow the CREATE
			// TABLE order, userStr, then deviceId, then the eleven readings from FaultCount to
			// distance, and any mismatch puts values in the wrong columns.
			SQLiteDatabaseCon.execSQL("INSERT INTO "
					+ "VehicleConditionAnalysis" + " VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {userStr,
					deviceId, vehicleConditionAnalysisModel.faultCountStr, vehicleConditionAnalysisModel.deviceUtcTimeStr,
					vehicleConditionAnalysisModel.vssStr, vehicleConditionAnalysisModel.rpmStr, vehicleConditionAnalysisModel.ectStr,
					vehicleConditionAnalysisModel.vpwrStr, vehicleConditionAnalysisModel.loadingStr, vehicleConditionAnalysisModel.fuelLvStr,
					vehicleConditionAnalysisModel.runTimeStr, vehicleConditionAnalysisModel.fuelStr, vehicleConditionAnalysisModel.distanceStr});

			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 根据用户和Id查询车况分析
	public VehicleConditionAnalysisModel selVehicleConditionAnalysisByID(Context context, String userStr, int deviceId) {
		// Created before the try, so the caller always gets a model: with no matching row or on an
		// exception its fields stay as a new VehicleConditionAnalysisModel leaves them.
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			// userStr is bound while deviceId is quoted as text, e.g. 12 gives deviceId = '12';
			// the INTEGER affinity of the column turns '12' back into 12 for the comparison.
			String sql = "SELECT * FROM " + "VehicleConditionAnalysis" + " Where userStr = ? AND deviceId = '" + deviceId +
					"'";

			// String.valueOf turns a null userStr into the text "null", whereas the insert stores
			// a null user as NULL, so such rows are not found here.
			Cursor cursor = SQLiteDatabaseCon.rawQuery(sql, new String[] {String.valueOf(userStr)});

			// 只取第一条记录
			if (cursor.moveToNext()) {
				// 获取故障个数
				int columnIndexFaultCount = cursor.getColumnIndex("FaultCount");
				// Each column is looked up by name, so reads do not depend on column order; a name
				// missing from the schema gives index -1, getString then throws and the catch
				// leaves the remaining fields unset.
				vehicleConditionAnalysisModel.faultCountStr = cursor.getString(columnIndexFaultCount);

				// 获取设备上时间
				int columnIndexDeviceUtcTime = cursor.getColumnIndex("deviceUtcTime");
				vehicleConditionAnalysisModel.deviceUtcTimeStr = cursor.getString(columnIndexDeviceUtcTime);

				// 获取车速
				int columnIndexVss = cursor.getColumnIndex("vss");
				vehicleConditionAnalysisModel.vssStr = cursor.getString(columnIndexVss);

				// 获取转速
				int columnIndexRpm = cursor.getColumnIndex("rpm");
				vehicleConditionAnalysisModel.rpmStr = cursor.getString(columnIndexRpm);

				// 获取水温
				int columnIndexEct = cursor.getColumnIndex("ect");
				vehicleConditionAnalysisModel.ectStr = cursor.getString(columnIndexEct);

				// 获取电压
				int columnIndexVpwr = cursor.getColumnIndex("vpwr");
				vehicleConditionAnalysisModel.vpwrStr = cursor.getString(columnIndexVpwr);

				// 获取发动机负荷
				int columnIndexLoading = cursor.getColumnIndex("loading");
				vehicleConditionAnalysisModel.loadingStr = cursor.getString(columnIndexLoading);

				// 获取油量
				int columnIndexFuelLv = cursor.getColumnIndex("fuelLv");
				vehicleConditionAnalysisModel.fuelLvStr = cursor.getString(columnIndexFuelLv);

				// 获取运行时长
				int columnIndexRunTime = cursor.getColumnIndex("runTime");
				vehicleConditionAnalysisModel.runTimeStr = cursor.getString(columnIndexRunTime);

				// 获取行驶油耗
				int columnIndexFuel = cursor.getColumnIndex("fuel");
				vehicleConditionAnalysisModel.fuelStr = cursor.getString(columnIndexFuel);

				// 获取行驶里程
				int columnIndexDistance = cursor.getColumnIndex("distance");
				vehicleConditionAnalysisModel.distanceStr = cursor.getString(columnIndexDistance);
			}

			cursor.close();
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vehicleConditionAnalysisModel;
	}

	// 根据用户和Id查询车况分析记录数
	public int selVehicleConditionAnalysisByIDRInt(Context context, String userStr, int deviceId) {
		SQLiteDatabase SQLiteDatabaseCon = null;
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			String sql = "SELECT * FROM " + "VehicleConditionAnalysis" + " WHERE" + " userStr = ? " +
					"AND deviceId = '" + deviceId + "'";
			cursor = SQLiteDatabaseCon.rawQuery(sql, new String[] {String.valueOf(userStr)});

			// getCount counts every matching row: 0 means no row for the pair, and above 1 means
			// several rows were added for it; any exception leaves the result at 0.
			count = cursor.getCount();
			cursor.close();
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return count;
	}

	// 根据设备Id和用户删除车况分析
	public void delVehicleConditionAnalysisByID(Context context, String userStr, int DeviceId) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			// The DELETE removes every row for the pair, duplicates included; deviceId is quoted
			// as in the queries and only userStr is a bind argument.
			String sql = "DELETE FROM " + "VehicleConditionAnalysis" + " WHERE userStr = ? AND " +
					"deviceId = '" + DeviceId + "'";
			SQLiteDatabaseCon.execSQL(sql, new Object[] {String.valueOf(userStr)});
			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 更新车况分析方法
	public void updateVehicleConditionAnalysisByID(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		try {
			SQLiteDatabase SQLiteDatabaseCon = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			SQLiteDatabaseCon.execSQL("CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[FaultCount] text,"
					+ "[deviceUtcTime] text,"
					+ "[vss] text,"
					+ "[rpm] text,"
					+ "[ect] text,"
					+ "[vpwr] text,"
					+ "[loading] text,"
					+ "[fuelLv] text,"
					+ "[runTime] text,"
					+ "[fuel] text,"
					+ "[distance] text)");

			// userStr and deviceId stay out of the values, so the matching keys never change; all
			// eleven readings are overwritten together on every matching row.
			ContentValues cv = new ContentValues();

			// 故障个数
			cv.put("FaultCount", vehicleConditionAnalysisModel.faultCountStr);

			// 设备上时间
			cv.put("deviceUtcTime", vehicleConditionAnalysisModel.deviceUtcTimeStr);

			// 车速
			cv.put("vss", vehicleConditionAnalysisModel.vssStr);

			// 转速
			cv.put("rpm", vehicleConditionAnalysisModel.rpmStr);

			// 水温
			cv.put("ect", vehicleConditionAnalysisModel.ectStr);

			// 电压
			cv.put("vpwr", vehicleConditionAnalysisModel.vpwrStr);

			// 发动机负荷
			cv.put("loading", vehicleConditionAnalysisModel.loadingStr);

			// 油量
			cv.put("fuelLv", vehicleConditionAnalysisModel.fuelLvStr);

			// 运行时长
			cv.put("runTime", vehicleConditionAnalysisModel.runTimeStr);

			// 行驶油耗
			cv.put("fuel", vehicleConditionAnalysisModel.fuelStr);

			// 行驶里程
			cv.put("distance", vehicleConditionAnalysisModel.distanceStr);

			// update binds only strings, so deviceId 12 becomes "12" and is compared with the
			// INTEGER column by affinity; when no row matches nothing is written and no row is
			// added.
			String[] valArr = {userStr, deviceId + ""};
			SQLiteDatabaseCon.update("VehicleConditionAnalysis", cv, "userStr = ? AND deviceId = ?",
					valArr);

			SQLiteDatabaseCon.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
