/*
 * Identifies a device by its integer id and name, with a time zone string.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
