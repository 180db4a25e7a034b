/*
 * Holds one device position fix with speed, course, stop flag, status, battery and acc values,
 * plus the Olat and Olng strings; it is Serializable so the services can put it into a Bundle and
 * send it in a broadcast intent.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.io.Serializable;

public class TrackingModel implements Serializable {

	private static final long serialVersionUID = -3876365440484969243L;
	
	public String deviceUtcDate;
	public String latitude;
	public String longitude;
	public String speed;
	public int course;
	public int isStop; //是否停止
	public int dataType;
	public String icon;
	public String distance;
	public String lastCommunication;
	public int status;
	public String battery;
	public int acc;
	
	public String Olat;
	public String Olng;
}
