// Stand-in for Baidu Map SDK 2.x BMapManager: the map engine handle; there is no engine or key check here, it only keeps its general listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	// 初始化引擎：没有密钥校验，总是成功
	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
