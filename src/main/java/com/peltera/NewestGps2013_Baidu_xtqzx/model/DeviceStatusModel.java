/*
 * Holds one device's map status: position strings, course, acc and status codes, group id, names
 * and integer display flags.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DeviceStatusModel {
	public String icon;
	public String lat;
	public String lng;
	public int course;
	public int acc;
	public int status;
	public String car;
	public int id;
	public int groupID;
	public String name;
	public String type;
	public int isGT08;
	public int isShowAcc;
}
