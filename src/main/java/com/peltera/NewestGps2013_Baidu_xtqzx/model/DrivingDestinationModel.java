/*
 * One trip leg as text: start and end places, distance, and begin and end dates.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DrivingDestinationModel {
	public String formStr;
	public String toStr;
	public String distanceStr;
	public String beginDateStr;
	public String endDateStr;
}
