package com.obverix.xuanyuan.userguide;

public interface UserGuideListener {

	/**
	 * Called when the user has finished (dismissed) a guide overlay.
	 */
	void onMissionComplete();
}
