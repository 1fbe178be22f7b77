/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.OnNotificationClickListener (the SDK and its server can't be had).
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
