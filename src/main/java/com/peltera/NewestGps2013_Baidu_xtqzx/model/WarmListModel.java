/*
 * One alert record: id, fence number, notification type, creation and device dates, the adress
 * field and name strings.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class WarmListModel {
	public int id;
	public int fenceNo;
	public int notificationType;
	public String createDate;
	public String deviceDate;
	public String adress;
	public String name;
	public String model;
	public String geoName;
}
