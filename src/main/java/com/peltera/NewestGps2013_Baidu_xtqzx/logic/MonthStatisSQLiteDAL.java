/*
 * Caches monthly statistics in the MonthStatis table of the app's private SQLite database, one row
 * per user, device id and month, with every figure stored as text. Each method opens the database,
 * creates the table if it is missing, runs one statement, closes the database, and prints any
 * exception without rethrowing it. The schema does not enforce one row per key and addMonthStatis
 * always inserts, so a caller that wants a single row checks selMonthStatisByIDRInt and then calls
 * updateMonthStatisByID or addMonthStatis.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.MonthStatisModel;

/*****************************
 * 月统计表
 *****************************/
public class MonthStatisSQLiteDAL {
	
	/**
	 * 创建SQLite数据表 月统计表——MonthStatis
	 */

	public void createMonthStatisTable(Context context) {
		try {

			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			database.execSQL("CREATE TABLE if not exists MonthStatis ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[userStr] text," // 用户
							+ "[deviceId] INTEGER," // 设备ID
							+ "[month] text," //当前查询月份
							+ "[AvgSpeed] text," // 平均速度
							+ "[TotalDistance] text," //总里程
							+ "[TotalTime] text," //总时间
							+ "[MonthFuelLv] text," //月油耗
							+ "[MonthFuelCosts] text" //月油费
							+ ")");

			// Only the table is created here; no row is inserted.
			database.close();

		} catch (Exception e) {
			System.out.println(e);

		}

	}
	
	/****************
	 * 增加月统计表内容
	 * @param userStr：用户名
	 * @param deviceId：设备ID
	 * @param monthStr:月份
	 *******************/

	public void addMonthStatis(Context context,MonthStatisModel monthStatis,
			String userStr,int deviceId,String monthStr) {
		try {

			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// Repeated so that inserts work even if createMonthStatisTable never ran; all six
			// copies of this definition must stay identical, because IF NOT EXISTS keeps whichever
			// version was created first.
			database.execSQL("CREATE TABLE if not exists MonthStatis ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," // 用户
					+ "[deviceId] INTEGER," // 设备ID
					+ "[month] text," //查询月份
					+ "[AvgSpeed] text," // 平均速度
					+ "[TotalDistance] text," //总里程
					+ "[TotalTime] text," //总时间
					+ "[MonthFuelLv] text," //月油耗
					+ "[MonthFuelCosts] text" //月油费
					+ ")");

			// NULL lets AUTOINCREMENT fill indexId; the other eight values follow column order, so
			// the model fields must stay in the order AvgSpeed, TotalDistance, TotalTime,
			// MonthFuelLv, MonthFuelCosts.
			database.execSQL(
					"INSERT INTO MonthStatis VALUES (NULL,?,?,?,?,?,?,?,?)",
					new Object[] { 
									userStr, // 用户名 
									deviceId, // 设备ID
									monthStr, //查询月份
									monthStatis.avgSpeedStr,
									monthStatis.totalDistanceStr,
									monthStatis.totalTimeStr,
									monthStatis.monthFuelLvStr,
									monthStatis.monthFuelCostsStr
									
									});

			database.close();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	
	
	/**
	 * 根据用户名userStr、设备Id和月份来选出该表中的所有字段信息。
	 * @param userStr :用户名
	 * @param deviceId：设备ID
	 * @param monthStr：月份
	 */

	public MonthStatisModel selMonthStatisByID(Context context,
			String userStr,int deviceId,String monthStr) {

		// The model is created before the query, so when no row matches or the query fails, the
		// caller gets a model with default field values rather than null.
		MonthStatisModel monthStatis = new MonthStatisModel();

		try {

			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			
			database.execSQL("CREATE TABLE if not exists MonthStatis ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," // 用户
					+ "[deviceId] INTEGER," // 设备ID
					+ "[month] text," //查询月份
					+ "[AvgSpeed] text," // 平均速度
					+ "[TotalDistance] text," //总里程
					+ "[TotalTime] text," //总时间
					+ "[MonthFuelLv] text," //月油耗
					+ "[MonthFuelCosts] text" //月油费
					+ ")");
			String sql = "SELECT * FROM MonthStatis Where userStr = ? AND deviceId = ? AND month = ?";
			
			// deviceId is bound as a string; SQLite applies the INTEGER column's numeric affinity
			// when comparing, so "12" still matches a stored 12.
			Cursor cursor = database.rawQuery(sql, new String[] {
					userStr, String.valueOf(deviceId), monthStr });

			// Only the first matching row is read, and without ORDER BY the choice among duplicate
			// rows is not fixed; user and month are not copied into the model.
			if (cursor.moveToNext()) {
				monthStatis.avgSpeedStr = cursor.getString(cursor
								.getColumnIndex("AvgSpeed"));

				monthStatis.totalDistanceStr = cursor.getString(cursor
								.getColumnIndex("TotalDistance"));

				monthStatis.totalTimeStr = cursor.getString(cursor
								.getColumnIndex("TotalTime"));

				monthStatis.monthFuelLvStr = cursor.getString(cursor
								.getColumnIndex("MonthFuelLv"));
				
				monthStatis.monthFuelCostsStr = cursor.getString(cursor
						.getColumnIndex("MonthFuelCosts"));

			}

			cursor.close();
			database.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return monthStatis;
	}

	
	/**
	 * 根据设备ID和用户名，当前查询的月份来判断该表中是否存在想要的数据
	 */
	public int selMonthStatisByIDRInt(Context context,
			String userStr,int deviceId,String monthStr) {

		int rInt = 0;

		try {

			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			database.execSQL("CREATE TABLE if not exists MonthStatis ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," // 用户
					+ "[deviceId] INTEGER," // 设备ID
					+ "[month] text," //查询月份
					+ "[AvgSpeed] text," // 平均速度
					+ "[TotalDistance] text," //总里程
					+ "[TotalTime] text," //总时间
					+ "[MonthFuelLv] text," //月油耗
					+ "[MonthFuelCosts] text" //月油费
					+ ")");
			String sql = "SELECT * FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?";
			Cursor cursor = database.rawQuery(sql, new String[] {
					userStr, String.valueOf(deviceId), monthStr });
			// 0 means nothing is cached for this user, device and month; a count above 1 means the
			// key was inserted more than once.
			rInt = cursor.getCount();// 结果集的记录总数；
			cursor.close();
			database.close();

		} catch (Exception e) {
			System.out.println(e);

		}
		return rInt;
	}
	

	/**
	 * 根据用户名、设备ID、查询月份来删除该表指定字段的内容。
	 */
	public void delMonthStatisByID(Context context,String userStr,int deviceId,String monthStr) {
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			database.execSQL("CREATE TABLE if not exists MonthStatis ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," // 用户
					+ "[deviceId] INTEGER," // 设备ID
					+ "[month] text," //查询月份
					+ "[AvgSpeed] text," // 平均速度
					+ "[TotalDistance] text," //总里程
					+ "[TotalTime] text," //总时间
					+ "[MonthFuelLv] text," //月油耗
					+ "[MonthFuelCosts] text" //月油费
					+ ")");

			// Deletes every row for the key, duplicates included.
			String sql = "DELETE FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?"; // 删除语句
			database.execSQL(sql, new Object[] {
					userStr, String.valueOf(deviceId), monthStr }); // 执行SQL

			database.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 根据用户名、设备ID、查询月份来更新该表指定字段的内容。
	 */
	public void updateMonthStatisByID(Context context, MonthStatisModel monthStatis,
			String userStr,int deviceId,String monthStr) {
		
		try {
			
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE if not exists MonthStatis ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," // 用户
					+ "[deviceId] INTEGER," // 设备ID
					+ "[month] text," //查询月份
					+ "[AvgSpeed] text," // 平均速度
					+ "[TotalDistance] text," //总里程
					+ "[TotalTime] text," //总时间
					+ "[MonthFuelLv] text," //月油耗
					+ "[MonthFuelCosts] text" //月油费
					+ ")");
			// Only the five figure columns are written; userStr, deviceId and month select the
			// rows and stay unchanged.
			ContentValues values = new ContentValues();
			
			values.put("AvgSpeed", monthStatis.avgSpeedStr);
			values.put("TotalDistance", monthStatis.totalDistanceStr);
			values.put("TotalTime", monthStatis.totalTimeStr);
			values.put("MonthFuelLv", monthStatis.monthFuelLvStr);
			values.put("MonthFuelCosts", monthStatis.monthFuelCostsStr);
			
			String[] args = { userStr, String.valueOf(deviceId), monthStr };
			// Updates every matching row; if none match, nothing is inserted, so a missing month
			// stays missing until addMonthStatis runs.
			database.update("MonthStatis", values,
					"userStr = ? AND deviceId = ? AND month = ?", args);

			database.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
}
