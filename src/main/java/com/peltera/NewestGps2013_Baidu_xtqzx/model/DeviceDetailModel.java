/*
 * Holds one device's details: identity, owner and contact strings, hire-expiry and creation times,
 * and an integer speed limit.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class DeviceDetailModel {
	public int id;
	public String name;
	public String type;
	public String sn;
	public String userName;
	public String carNum;
	public String phone;
	public String cellPhone;
	public String hireExpireTime;
	public String createTime;
	public int speedLimit;

}
