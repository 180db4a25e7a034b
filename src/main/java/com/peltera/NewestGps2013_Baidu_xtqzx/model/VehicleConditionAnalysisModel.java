/*
 * Holds one vehicle-condition reading as text: device UTC time, distance, fault count and engine
 * values under short names such as vss, rpm and ect.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class VehicleConditionAnalysisModel {
	public String deviceUtcTimeStr;
	public String distanceStr;
	public String faultCountStr;
	public String vssStr;
	public String fuelStr;
	public String rpmStr;
	public String vpwrStr;
	public String loadingStr;
	public String ectStr;
	public String runTimeStr;
	public String fuelLvStr;
}
