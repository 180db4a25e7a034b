/*
 * Keeps each user's device groups in the Groups table of the app's private SQLite database, one
 * row per group, each tagged with the owning user string. Every method opens the database itself,
 * runs one statement or query, closes the database again and prints any exception without
 * rethrowing it, so on failure callers get 0, an empty list or no effect. The default group is
 * stored with id -1. selAllGroup orders rows by id, so the default group comes before groups whose
 * ids are zero or more.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;

import java.util.ArrayList;

public class GroupSQLiteDAL {

	private Resources res;

	/**
	 * 创建“组信息”表
	 */
	public void createGroupTable(Context context, String userStr) {
		// Creates the table if it is missing and then always inserts a default-group row, so
		// calling this twice for the same user leaves two id -1 rows; selDefaultGroupByUserIdRInt
		// reports how many exist.
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			
			// indexId is the SQLite row key; id holds the group id supplied by the caller and is
			// not unique, so lookups filter by userStr instead.
			database.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text )");
			// Passing NULL for indexId lets AUTOINCREMENT assign it; the three bound values fill
			// id, name and userStr in column order.
			database.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
							-1,
							"默认组",
							userStr });

			database.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 根据用户名=userStr判断“组信息”表中用户名=userStr是否存在
	 */
	public int selGroupByUserIdRInt(Context context, String userStr) {
		int rInt = 0;

		try {
			// This method does not create the table, so on a fresh database the query throws, the
			// exception is printed and 0 is returned.
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
		
			// 1、根据用户名=userStr判断“组信息”表中用户名=userStr是否存在
			String sql = "SELECT * FROM Groups WHERE userStr = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { userStr });
			// Counts every group of the user, default one included; a default group plus two added
			// groups gives 3.
			rInt = cursor.getCount();// 结果集的记录总数；

			cursor.close();
			database.close();

		} catch (Exception e) {
			System.out.println(e);
		}
		return rInt;
	}
	
	/**
	 * 统计用户名=userStr的默认组（id = -1）记录数
	 */
	public int selDefaultGroupByUserIdRInt(Context context, String userStr) {
		int rInt = 0;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Creating the table first lets the count return 0 on a fresh database instead of
			// failing into the catch block.
			database.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text )");
			
			String sql = "SELECT * FROM Groups Where id = -1 AND userStr = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { userStr });
			
			rInt = cursor.getCount();// 结果集的记录总数；
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rInt;
	}

	/**
	 * 根据用户名=userStr删除“组信息”表中所有用户名=userStr的记录
	 */
	public void delGroupByUserId(Context context, String userStr) {
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
		
			// Removes every group of this user, default one included, so the user has no groups
			// until addGroupDefault or addGroup runs again.
			String sql = "DELETE FROM Groups WHERE userStr = ?"; // 删除语句
			database.execSQL(sql, new Object[] { userStr }); // 执行SQL

			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向“组信息”表增加一组默认的“默认组”字段值 
	 */
	public void addGroupDefault(Context context, String userStr) {

		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text)");
			
			database.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					-1, // 组ID
					"默认组", // 组名
					userStr }); // 用户名
			
			database.close();

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * 向“组信息”表增加一组字段值 id、name、userStr
	 */
	public void addGroup(Context context, UserGroupModel userGroupModel,
			String userStr) {

		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
		
			
			database.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text)");
			// The model's id is stored as given, so two groups with the same id for one user are
			// both kept.
			database.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					userGroupModel.id, // 组ID
					userGroupModel.name, // 组名
					userStr }); // 用户名
			
			
			database.close();

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * 根据用户名=userStr从“组信息”表中检索出所有组
	 */
	public ArrayList<UserGroupModel> selAllGroup(Context context,
			String userStr) {
		ArrayList<UserGroupModel> userGroupArr = new ArrayList<UserGroupModel>();
		
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// Only id and name are read back into the models; userStr is not copied because every
			// returned row already matches it.
			String sql = "SELECT * FROM Groups Where userStr = ? ORDER BY id";
			Cursor cursor = database.rawQuery(sql, new String[] { userStr });

			while (cursor.moveToNext()) {
				UserGroupModel userGroupMod = new UserGroupModel();
				userGroupMod.id = cursor.getInt(cursor
						.getColumnIndex("id"));
				userGroupMod.name = cursor.getString(cursor
						.getColumnIndex("name"));
				userGroupArr.add(userGroupMod);
			}

			cursor.close();
			database.close();

		} catch (Exception e) {
			System.out.println(e);
		}
		
		// If the open or the query throws, any rows read so far stay in the list; an empty list
		// means either no groups or a failure.
		return userGroupArr;
	}
}
