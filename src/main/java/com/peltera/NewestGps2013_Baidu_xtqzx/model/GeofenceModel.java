/*
 * One geofence with centre, radius, number and alarm settings; its string fields start empty
 * rather than null.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class GeofenceModel {
	public int id;
	public String name = "";
	public String latitude = "";
	public String longitude = "";
	public int radius;
	public int fenceNo;
	public String AlarmType = "";
	public String FencealarmType = "";
}
