/*
 * One fault record: id, fault code, detail text and device UTC time string.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class FaultModel {
	public int id;
	public String faultCodeStr;
	public String faultDetailStr;
	public String deviceUtcTimeStr;
}
