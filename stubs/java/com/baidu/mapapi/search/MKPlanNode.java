// Stand-in for Baidu Map SDK 2.x MKPlanNode: a start or end node of a route search, given by its point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

	public GeoPoint pt;

	public MKPlanNode() {
	}
}
