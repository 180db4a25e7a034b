/*
 * Holds one record with date, latitude and longitude strings, several short-named fields and an
 * integer id.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DeviceHistoryModel {
	public String s;	
	public String stm;
	public String stop;
	public String date;
	public String lat;
	public String lng;
	public String c;
	public String i;
	public int id;
}
