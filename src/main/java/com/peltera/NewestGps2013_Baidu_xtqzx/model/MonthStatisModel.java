/*
 * Monthly totals as text: distance, time, average speed, fuel level and fuel costs.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class MonthStatisModel {
	public String totalDistanceStr;
	public String totalTimeStr;
	public String avgSpeedStr;
	public String monthFuelLvStr;
	public String monthFuelCostsStr;
}
