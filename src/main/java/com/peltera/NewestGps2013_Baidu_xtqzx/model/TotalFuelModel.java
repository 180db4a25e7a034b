/*
 * Holds a list of total fuel values as strings, plus month distance, daily average and fuel cost
 * text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

public class TotalFuelModel {
	public ArrayList<String> totalFuelLvDataList;
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public String monthFuelCostsStr;
}
