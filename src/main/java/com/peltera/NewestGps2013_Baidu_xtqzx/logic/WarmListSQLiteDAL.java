/*
 * Stores alarm-list records per user in the local SQLite database file
 * NewGps2013_android_Baidu_OBD_data.db, table WarmList. Each method opens the database, runs
 * CREATE TABLE IF NOT EXISTS so it works even if createWarmListTable never ran, does its one
 * statement and closes the database again. Rows are tagged with the userStr text, and the add,
 * delete and select methods act on one account's alarms at a time. Exceptions are caught and
 * printed inside each method rather than thrown to the caller.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;

import java.util.ArrayList;

public class WarmListSQLiteDAL {

	public void createWarmListTable(Context context){
		try{
			// MODE_PRIVATE keeps the file in the app's own storage, and the file is created on
			// first open.
			SQLiteDatabase myDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the local autoincrement key. id holds the record ID from the model, and
			// nothing keeps it unique, so the same id can be stored twice.
			myDatabase.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
	            myDatabase.close();
	        } catch (Exception e) {  
	        System.out.println(e);  
	    }  
	}
	
	public void addWarmList(Context context, WarmListModel warmListModel, String userStr){
		try {
			SQLiteDatabase myDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			myDatabase.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
			// NULL in the first slot lets SQLite assign indexId. The eight ? values must stay in
			// column order: id, notificationType, userStr, name, model, geoName, deviceDate,
			// createDate.
			myDatabase.execSQL("INSERT INTO WarmList VALUES (NULL,?,?,?,?,?,?,?,?)",new Object[] { warmListModel.id,warmListModel.notificationType,userStr,warmListModel.name,warmListModel.model,warmListModel.geoName,warmListModel.deviceDate,warmListModel.createDate});  
	        	myDatabase.close();
	        	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void delWarmList(Context context,String userStr){
			try {
	        	SQLiteDatabase myDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);   
				myDatabase.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
	        	String sql = "DELETE FROM WarmList WHERE userStr = ?";      
	        	// Deletes every row for this userStr. String.valueOf turns a null userStr into the
	        	// text "null", which then matches only rows stored under that text.
	        	myDatabase.execSQL(sql, new Object[]{String.valueOf(userStr)});
		        myDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public ArrayList<WarmListModel> selWarm(Context context, String userStr) {
		ArrayList<WarmListModel> warmLists=new ArrayList<WarmListModel>();
		try {
			SQLiteDatabase myDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			myDatabase.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
		    String sql = "SELECT * FROM WarmList Where userStr = ?";      
		    // The same String.valueOf step applies here, and with no ORDER BY the rows come back
		    // in SQLite's default order.
		    Cursor c = myDatabase.rawQuery(sql, new String[]{String.valueOf(userStr)});		
		    
		    while(c.moveToNext()){
				WarmListModel _WarmListModel = new WarmListModel();
					
				// Columns are looked up by name, so their position in the table does not matter.
				// indexId and userStr are not copied into the model.
				_WarmListModel.id=c.getInt(c.getColumnIndex("id"));
				_WarmListModel.notificationType=c.getInt(c.getColumnIndex("notificationType"));
				_WarmListModel.name=c.getString(c.getColumnIndex("name"));
				_WarmListModel.model = c.getString(c.getColumnIndex("model"));
				_WarmListModel.geoName=c.getString(c.getColumnIndex("geoName"));
				_WarmListModel.deviceDate=c.getString(c.getColumnIndex("deviceDate"));
				_WarmListModel.createDate = c.getString(c.getColumnIndex("createDate"));
				warmLists.add(_WarmListModel);
			}
		    
			c.close();
			myDatabase.close();
			
			// An exception partway through the loop skips this return, and the catch path returns
			// the rows read so far.
			return warmLists;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return warmLists;
	}
}
