/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMChatOptions (the SDK and its server can't be had).
 * The stand-in posts no notifications, has no roster or invitations and no sound, so the options change nothing.
 */
package com.easemob.chat;

public class EMChatOptions {
	public void setUseRoster(boolean useRoster) {
	}

	public void setAcceptInvitationAlways(boolean accept) {
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
	}

	public void setNoticeBySound(boolean sound) {
	}

	public void setNoticedByVibrate(boolean vibrate) {
	}

	public void setUseSpeaker(boolean useSpeaker) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
	}
}
