/*
 * Keeps fault records in a local SQLite table FaultList, tagged by a user string, inside the
 * app-private database file. Each method opens the database itself and runs the same CREATE TABLE
 * IF NOT EXISTS statement, so it works even if createFaultListTable was never called. It then does
 * its one job and closes the database, so no connection is shared between calls. Exceptions are
 * caught and printed, so callers get no error signal: a failed write simply does nothing.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.FaultModel;

import java.util.ArrayList;

public class FaultListSQLiteDAL {

	// FaultList([indexId],[id],[userStr],[deviceUtcTime],[faultCode],[faultDetail])

	public void createFaultListTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// SQLite fills indexId through AUTOINCREMENT. The id column holds the model's own id
			// and has no uniqueness rule, so the same id can appear in many rows.
			String createFaultListStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(createFaultListStr);

			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Appends one row per call. Adding the same fault twice gives two rows that differ only in
	 * indexId.
	 */
	public void addFaultList(Context context, FaultModel faultModel,String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			String createFaultListStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(createFaultListStr);

			// NULL in the first slot lets SQLite assign indexId. The five placeholders bind in
			// column order id, userStr, deviceUtcTime, faultCode, faultDetail, so changing the
			// table's columns means changing this array order too.
			String insertFaultStr = "INSERT INTO FaultList VALUES (NULL,?,?,?,?,?)";

			db.execSQL(
					insertFaultStr,
					new Object[] { faultModel.id, userStr,
							faultModel.deviceUtcTimeStr, faultModel.faultCodeStr,faultModel.faultDetailStr });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every row whose userStr matches exactly. A user with no rows leaves the table
	 * unchanged.
	 */
	public void delFaultList(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String createFaultListStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(createFaultListStr);

			String sql = "DELETE FROM FaultList WHERE userStr = ?";

			db.execSQL(sql, new Object[] { userStr });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list, not null, when the user has no rows or the database cannot be opened.
	 * If an exception hits mid-loop, the rows read so far are still returned.
	 */
	public ArrayList<FaultModel> selFault(Context context, String userStr) {
		ArrayList<FaultModel> resModel = new ArrayList<FaultModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String createFaultListStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(createFaultListStr);

			String sql = "SELECT * FROM FaultList Where userStr = ?";

			Cursor c = db.rawQuery(sql, new String[] { userStr });

			// Columns are looked up by name, so the SELECT * column order does not matter here.
			// userStr and indexId are not copied back into the model.
			while (c.moveToNext()) {
				FaultModel faultModel = new FaultModel();
				faultModel.id = c.getInt(c.getColumnIndex("id"));
				faultModel.deviceUtcTimeStr = c.getString(c
						.getColumnIndex("deviceUtcTime"));				
				faultModel.faultCodeStr = c.getString(c
						.getColumnIndex("faultCode"));
				faultModel.faultDetailStr = c.getString(c
						.getColumnIndex("faultDetail"));

				resModel.add(faultModel);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resModel;
	}
}
