/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMChat (the SDK and its server can't be had).
 * It keeps the application context, through which new messages and acks are broadcast.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setAppInited() {
	}
}
