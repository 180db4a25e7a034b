/*
 * Holds a list of fuel level values as strings, plus monthly average text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

public class AvgFuelModel {
	public ArrayList<String> fuelLvDataList;
	public String monthAvgFuelStr;
}
