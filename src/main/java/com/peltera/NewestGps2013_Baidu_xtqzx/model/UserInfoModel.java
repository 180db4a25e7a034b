/*
 * Identifies a user by id, user name and login name, with a time zone.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class UserInfoModel {
	public int userID;
	public String userName;
	public String loginName;
	public String timeZone;
}
