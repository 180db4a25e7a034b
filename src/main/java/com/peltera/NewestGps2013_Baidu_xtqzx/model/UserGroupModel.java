package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * A user group, given as an integer id paired with its name.
 */
public class UserGroupModel {
	public int id;
	public String name;
}
