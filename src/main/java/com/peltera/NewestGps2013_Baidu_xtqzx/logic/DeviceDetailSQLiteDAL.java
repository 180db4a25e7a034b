/*
 * Caches device details in the DeviceDetail table of an app-private SQLite database file, keyed by
 * a device id together with a user string so that different users' records stay apart. Every
 * method opens the database and runs CREATE TABLE IF NOT EXISTS before its own statement, so none
 * depends on createDeviceDetailTable having run. Each method then performs one statement and
 * closes. Exceptions are caught and printed rather than thrown, so callers see defaults such as an
 * empty model or a count of 0. The schema does not enforce uniqueness: selDeviceDetailByIDRInt
 * counts matches, addDeviceDetail always inserts a new row, and updateDeviceDetailByID rewrites
 * the rows that match.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;

public class DeviceDetailSQLiteDAL {

	/**
	 * 创建设备详细信息表
	 * @param context
	 */
	public void createDeviceDetailTable(Context context) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is an autoincrement surrogate key. A record is identified by id plus
			// userStr, but the table declares no unique constraint on that pair.
			String createDeviceDetailSql="CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)";
			db.execSQL(createDeviceDetailSql);
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * 添加设备详细信息数据
	 * @param context
	 * @param deviceDetailModel
	 * @param userStr
	 */
	public void addDeviceDetail(Context context,DeviceDetailModel deviceDetailModel,String userStr) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)");
			// The leading NULL lets SQLite assign indexId. The twelve placeholders follow the
			// column order of the CREATE statement, with userStr second, between id and name. A
			// column added to the table therefore needs a placeholder added here in the same
			// position.
			db.execSQL("INSERT INTO DeviceDetail VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {deviceDetailModel.id,userStr,deviceDetailModel.name,deviceDetailModel.sn,deviceDetailModel.speedLimit,deviceDetailModel.type,deviceDetailModel.phone,deviceDetailModel.carNum,deviceDetailModel.userName,deviceDetailModel.cellPhone,deviceDetailModel.hireExpireTime,deviceDetailModel.createTime});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) db.close();
		}
	}
	
	/**
	 * 根据设备id查询设备详细信息
	 * @param context
	 * @param id
	 * @return
	 */
	public DeviceDetailModel selDeviceDetailByID(Context context,String userStr,int id) {
		// This model is returned even when no row matches or an error occurs, so callers get an
		// object with default field values rather than null.
		DeviceDetailModel deviceDetailModel=new DeviceDetailModel();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createDeviceDetailSql="CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)";
			db.execSQL(createDeviceDetailSql);
			// The int id is written into the SQL text, while userStr is bound through the ?
			// placeholder.
			String sql = String
					.format("SELECT * FROM DeviceDetail Where id = " + id
							+ " AND userStr = ?");
			c = db.rawQuery(sql, new String[] { String.valueOf(userStr) });
			// Only the first matching row is read, and any further matches are ignored.
			if (c.moveToNext()) {
				deviceDetailModel.id=c.getInt(c.getColumnIndex("id"));
				deviceDetailModel.speedLimit=c.getInt(c.getColumnIndex("speedLimit"));
				deviceDetailModel.name=c.getString(c.getColumnIndex("name"));
				deviceDetailModel.sn=c.getString(c.getColumnIndex("sn"));
				deviceDetailModel.type=c.getString(c.getColumnIndex("type"));
				deviceDetailModel.phone=c.getString(c.getColumnIndex("phone"));
				deviceDetailModel.carNum=c.getString(c.getColumnIndex("carNum"));
				deviceDetailModel.userName=c.getString(c.getColumnIndex("username"));
				deviceDetailModel.cellPhone=c.getString(c.getColumnIndex("cellphone"));
				deviceDetailModel.hireExpireTime=c.getString(c.getColumnIndex("hireExpireTime"));
				deviceDetailModel.createTime=c.getString(c.getColumnIndex("createTime"));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return deviceDetailModel;
	}
	
	/**
	 * 判断设备详细信息是否存在此设备
	 * @param context
	 * @param userStr
	 * @param id
	 * @return  匹配的记录数，0为不存在此设备
	 */
	public int selDeviceDetailByIDRInt(Context context,String userStr,int id) {
		int resultInt = 0;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createDeviceDetailSql="CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)";
			db.execSQL(createDeviceDetailSql);
			String sql = String
					.format("SELECT * FROM DeviceDetail WHERE userStr = ? AND id = " + id);
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userStr) });
			// getCount is the number of rows for this user and id. 0 means the device is not
			// cached, and more than 1 means the same device was inserted more than once.
			resultInt = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			// On failure resultInt stays 0, which callers cannot tell apart from "not found".
			System.out.println(e);
		}
		return resultInt;
	}
	
	/**
	 * 根据设备id删除设备详细信息
	 * @param context
	 * @param id
	 */
	public void delDeviceDetailByID(Context context,String userStr,int id) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createDeviceDetailSql="CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)";
			db.execSQL(createDeviceDetailSql);
			String sql = String
					.format("DELETE FROM DeviceDetail WHERE userStr = ? AND id = " + id);
			// Removes every row for that user and id, including any duplicates.
			db.execSQL(sql, new Object[] { String.valueOf(userStr) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据设备id更新设备详细信息
	 * @param context
	 * @param deviceDetailModel
	 * @param userStr
	 * @param id
	 */
	public void updateDeviceDetailByID(Context context,DeviceDetailModel deviceDetailModel, String userStr,int id) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createDeviceDetailSql="CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[name] text,[sn] text,[speedLimit] INTEGER,[type] text,[phone] text,[carNum] text,[username] text,[cellphone] text,[hireExpireTime] text,[createTime] text)";
			db.execSQL(createDeviceDetailSql);
			ContentValues cv = new ContentValues();
			// id and userStr are left out of cv, so the key columns keep their values and only the
			// detail columns are overwritten.
			cv.put("speedLimit", deviceDetailModel.speedLimit);
			cv.put("name", deviceDetailModel.name);
			cv.put("sn", deviceDetailModel.sn);
			cv.put("type", deviceDetailModel.type);
			cv.put("phone", deviceDetailModel.phone);
			cv.put("carNum", deviceDetailModel.carNum);
			cv.put("userName", deviceDetailModel.userName);
			cv.put("cellPhone", deviceDetailModel.cellPhone);
			cv.put("hireExpireTime", deviceDetailModel.hireExpireTime);
			cv.put("createTime", deviceDetailModel.createTime);
			// update takes string arguments, so id is turned into text, for example 42 becomes
			// "42".
			String[] valArr = { userStr, id+"" };
			// Every matching row is rewritten. If none exists, nothing is inserted and the cache
			// stays empty for that device.
			db.update("DeviceDetail", cv, "userStr = ? AND id = ?", valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) db.close();
		}
	}
}
