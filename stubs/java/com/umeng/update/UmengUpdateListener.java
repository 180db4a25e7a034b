// Stand-in for Umeng update UmengUpdateListener: the callback for UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {

	// updateStatus: 0 有更新, 1 无更新, 2 非wifi, 3 超时
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
