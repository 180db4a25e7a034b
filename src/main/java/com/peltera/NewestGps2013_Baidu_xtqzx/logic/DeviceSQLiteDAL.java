/*
 * Keeps a local SQLite cache of device rows in the private Devices table, shared by every user and
 * told apart by the userStr column. addDevices appends full rows, updateDevicesByDeviceIDAll
 * refreshes status and position, delDeviceByUserStr clears one user, and the select methods either
 * count matching rows or turn each one into a DeviceStatusModel. Every method opens the database
 * itself and closes it before returning, so no connection is held between calls. Errors are caught
 * and printed, leaving a count of 0 or whatever list was built so far.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;

import java.util.ArrayList;

public class DeviceSQLiteDAL {

	/**
	 * Creates the table only if it is missing, so calling this again on an existing database
	 * changes nothing. The column list must match the copies in addDevices and the three list
	 * readers, because the insert binds values by position.
	 */
	public void createDeviceTable(Context context) {
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String sql = "CREATE TABLE if not exists Devices (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[name] text," +
					"[groupID] INTEGER," +
					"[car] text," +		
					"[status] INTEGER," +	
					"[icon] text," +
					"[userStr] text," +
					"[lat] text," +
					"[lng] text," +
					"[type] text," +	
					"[acc] INTEGER," +
					"[isGT08] INTEGER," +
					"[isShowAcc] INTEGER," + 
					"[course] INTEGER" +
					")";
			
			exampleDB.execSQL( sql );	
			exampleDB.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		
	}
	
	/**
	 * Returns how many cached rows belong to userStr, taken from the cursor's row count rather
	 * than from a COUNT query. This method does not create the table, so on a database where
	 * Devices was never made the query throws, the catch prints it and 0 is returned.
	 */
	public int selDeviceByUserStrRInt(Context context, String  userStr){
		int count = 0;
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String sql = String.format("SELECT * FROM Devices WHERE userStr = ?");
			Cursor c = exampleDB.rawQuery(sql, new String[] {userStr});
			count = c.getCount();
			c.close();
			exampleDB.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * Removes every row for userStr, whatever the device id, and leaves other users' rows alone.
	 * If no rows match, nothing changes.
	 */
	public void delDeviceByUserStr(Context context, String userStr){
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String sql = String.format("DELETE FROM Devices WHERE userStr = ?");
			exampleDB.execSQL(sql, new Object[] {userStr});
			exampleDB.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Appends one row per call without looking for an existing one. Adding the same device twice
	 * for a user leaves two rows, and the readers count and list both.
	 */
	public void addDevices(Context context, DeviceStatusModel deviceStatusMode, String userStr) {
		
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String sql = "CREATE TABLE if not exists Devices (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[name] text," +
					"[groupID] INTEGER," +
					"[car] text," +		
					"[status] INTEGER," +	
					"[icon] text," +
					"[userStr] text," +
					"[lat] text," +
					"[lng] text," +
					"[type] text," +	
					"[acc] INTEGER," +
					"[isGT08] INTEGER," +
					"[isShowAcc] INTEGER," + 
					"[course] INTEGER" +
					")";
			
			// Makes the table first, so the insert works even if createDeviceTable was never
			// called.
			exampleDB.execSQL(sql);
			
			// NULL in the first slot lets AUTOINCREMENT assign indexId. The 14 remaining values
			// follow the CREATE column order exactly, with userStr taken from the argument rather
			// than the model, so reordering either list writes values into the wrong columns.
			exampleDB.execSQL(	"INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
		    		new Object[]{deviceStatusMode.id,
		    			deviceStatusMode.name,
		    			deviceStatusMode.groupID,
		    			deviceStatusMode.car,
		    			deviceStatusMode.status,
		    			deviceStatusMode.icon,
		    			userStr,
		    			deviceStatusMode.lat,
		    			deviceStatusMode.lng,
		    			deviceStatusMode.type,
		    			deviceStatusMode.acc,
		    			deviceStatusMode.isGT08,
		    			deviceStatusMode.isShowAcc,
		    			deviceStatusMode.course
		    		}); 
			
			exampleDB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Refreshes only status, lat and lng on rows whose id and userStr both match; name, group and
	 * the other columns keep their inserted values. A device with no cached row is not added,
	 * because the UPDATE simply matches nothing.
	 */
	public void updateDevicesByDeviceIDAll(Context context, DeviceStatusSEModel deviceStatusSEMode, String userStr) {
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String sql = String.format("UPDATE Devices SET "
				+ "status = ? ,"
	    		+ "lat = ? ,"
	    		+ "lng = ?"
	    		+ " WHERE id = ? AND userStr = ?"
	    	);
			
			exampleDB.execSQL(sql, new Object[] {deviceStatusSEMode.status,
					deviceStatusSEMode.lat,
					deviceStatusSEMode.lng,
					deviceStatusSEMode.id,
					userStr});
			exampleDB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Counts a user's rows in one status bucket: statusInt 0 counts all rows, 1 counts status 1 or
	 * 2, and 2 counts status 0, 3 or 4. For example, rows with status 1, 2, 3 and 5 give 4, 2 and
	 * 1 for the three buckets, since 5 falls only under the unfiltered count. Any other statusInt
	 * matches no case and leaves sql null.
	 */
	public int selDeviceByDeviceStatus(Context context, String userStr, int statusInt){
		int count = 0;
		try {
			String sql = null;
			switch (statusInt) {
				case 0:
					sql = String.format("SELECT * FROM Devices Where userStr = ?");
					
					break;
				case 1:
					sql = String.format("SELECT * FROM Devices Where status IN (1,2) AND userStr = ?");
			
					break;
				case 2:
					sql = String.format("SELECT * FROM Devices Where status IN (0,3,4) AND userStr = ?");
					
					break;
			}
			
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			Cursor c = exampleDB.rawQuery(sql, new String[] {userStr});
			count = c.getCount();
			c.close();
			exampleDB.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
	
	/**
	 * Lists one group's devices for a user, using the same three status buckets as
	 * selDeviceByDeviceStatus and copying each row into a new DeviceStatusModel. The list is
	 * created before the try, so both return paths give a non-null list: empty when nothing
	 * matches or the table is new, and holding the rows already read if an error stops the loop.
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(Context context, int groupID,int statusInt, String userStr){
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			
			String sql = null;
			SQLiteDatabase exampleDB = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);	
			
			String sql_create = "CREATE TABLE if not exists Devices (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[name] text," +
					"[groupID] INTEGER," +
					"[car] text," +		
					"[status] INTEGER," +	
					"[icon] text," +
					"[userStr] text," +
					"[lat] text," +
					"[lng] text," +
					"[type] text," +	
					"[acc] INTEGER," +
					"[isGT08] INTEGER," +
					"[isShowAcc] INTEGER," + 
					"[course] INTEGER" +
					")";
			
			exampleDB.execSQL(sql_create);	
			
			switch (statusInt) { 
				case 0:
					// groupID is an int joined into the text, so only userStr is bound. The
					// one-element argument array must match the single placeholder in each branch.
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND userStr = ?");
					
					break;
				case 1:
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (1,2) AND userStr = ?");
			
					break;
				case 2:
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (0,3,4) AND userStr = ?");
					
					break;
			}
			 
			Cursor c = exampleDB.rawQuery(sql, new String[] {userStr}); 
			
			// Each column is looked up by name, so the copy does not depend on column order;
			// userStr and indexId are not copied into the model.
			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));
				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));
				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));
				_DeviceStatus.type = c.getString(c.getColumnIndex("type"));
				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08= c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc= c.getInt(c.getColumnIndex("isShowAcc"));
				_DeviceStatus.course = c.getInt(c.getColumnIndex("course"));
				
				list.add(_DeviceStatus);
			}
			
			c.close();
			exampleDB.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Finds a user's devices whose name or car contains conditionStr anywhere in the text, and
	 * maps each row the same way as the group reader.
	 */
	public ArrayList<DeviceStatusModel> searchDevice(Context context, String conditionStr, String userStr){
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);	
			
			String sql_create = "CREATE TABLE if not exists Devices (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[name] text," +
					"[groupID] INTEGER," +
					"[car] text," +		
					"[status] INTEGER," +	
					"[icon] text," +
					"[userStr] text," +
					"[lat] text," +
					"[lng] text," +
					"[type] text," +	
					"[acc] INTEGER," +
					"[isGT08] INTEGER," +
					"[isShowAcc] INTEGER," + 
					"[course] INTEGER" +
					")";
			
			exampleDB.execSQL(sql_create);	
			
			String sql = "SELECT * FROM Devices Where (name Like ? OR car Like ?) AND userStr = ?";
			// The pattern wraps the input in % on both sides: conditionStr ab becomes %ab% and
			// matches a name like xaby. An empty conditionStr gives %%, which matches every row
			// whose name or car is not NULL. Any % or _ in the input acts as a wildcard, and
			// SQLite LIKE ignores ASCII case.
			String pattern = "%" + conditionStr + "%";
			// The same pattern is bound twice, once for each LIKE, and userStr fills the third
			// placeholder.
			Cursor c = exampleDB.rawQuery(sql, new String[] {pattern, pattern, userStr});  
			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));
				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));
				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));
				_DeviceStatus.type = c.getString(c.getColumnIndex("type"));
				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08= c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc= c.getInt(c.getColumnIndex("isShowAcc"));
				_DeviceStatus.course = c.getInt(c.getColumnIndex("course"));
				list.add(_DeviceStatus);
			}
			
			c.close();
			exampleDB.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns every cached device for userStr with all its fields and no group or status filter;
	 * an empty or new table gives an empty list.
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context, String userStr){
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase exampleDB = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);	
			
			String sql_create = "CREATE TABLE if not exists Devices (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[name] text," +
					"[groupID] INTEGER," +
					"[car] text," +		
					"[status] INTEGER," +	
					"[icon] text," +
					"[userStr] text," +
					"[lat] text," +
					"[lng] text," +
					"[type] text," +	
					"[acc] INTEGER," +
					"[isGT08] INTEGER," +
					"[isShowAcc] INTEGER," + 
					"[course] INTEGER" +
					")";
			
			exampleDB.execSQL(sql_create);	
			
			String sql = String.format("SELECT * FROM Devices WHERE userStr = ?");
			Cursor c = exampleDB.rawQuery(sql, new String[] {userStr});
			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));
				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));
				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));
				_DeviceStatus.type = c.getString(c.getColumnIndex("type"));
				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08= c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc= c.getInt(c.getColumnIndex("isShowAcc"));
				_DeviceStatus.course = c.getInt(c.getColumnIndex("course"));
				list.add(_DeviceStatus);
			}
			
			c.close();
			exampleDB.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
