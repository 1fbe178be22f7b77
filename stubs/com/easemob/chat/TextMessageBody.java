/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.TextMessageBody (the SDK and its server can't be had).
 */
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
