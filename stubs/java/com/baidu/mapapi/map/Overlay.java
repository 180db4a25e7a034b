// Stand-in for Baidu Map SDK 2.x Overlay: the common supertype of the layers kept in MapView.getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
