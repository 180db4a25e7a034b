// Stand-in for Baidu Location SDK LocationClientOption: the options a LocationClient reads (GPS on/off, report interval).
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	boolean openGps;
	int scanSpan;

	public LocationClientOption() {
	}

	// 为 false 时只取网络定位
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	// 不做坐标换算，原样报告系统给出的经纬度
	public void setCoorType(String coorType) {
	}

	// 位置总是先取 GPS 再取网络，不看优先级
	public void setPriority(int priority) {
	}

	// 定位间隔（毫秒）；小于 1000 时 start() 只定位一次
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
