// Stand-in for Baidu Map SDK 2.x MKGeneralListener: the engine's network and key-check callbacks.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
