/*
 * Groups a list of trip legs with driving distance, daily fuel level and average fuel, all as
 * text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

public class DrivingModel {
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
	public String drivingDistanceStr;
	public String dayFuelLvStr;
	public String avgFuelStr;
}
