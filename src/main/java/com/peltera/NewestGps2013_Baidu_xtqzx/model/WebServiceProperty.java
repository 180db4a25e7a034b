/*
 * Pairs a property name with a value of any type; the constructor sets both.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

public class WebServiceProperty {
	public WebServiceProperty(String property, Object value) {
		this.property = property;
		this.value = value;
	}

	public String property;
	public Object value;
}
