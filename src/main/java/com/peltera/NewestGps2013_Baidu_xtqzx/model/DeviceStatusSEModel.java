/*
 * A smaller status record with position strings, acc and status codes, and an id.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DeviceStatusSEModel {
	public String lat;
	public String lng;
	public int acc;
	public int status;
	public int id;
}
