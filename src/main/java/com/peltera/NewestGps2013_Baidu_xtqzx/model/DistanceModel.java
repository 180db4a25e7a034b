/*
 * Holds a list of distance values as strings, plus month-total and daily-average text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

public class DistanceModel {
	public ArrayList<String> distanceDataList;
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
}
