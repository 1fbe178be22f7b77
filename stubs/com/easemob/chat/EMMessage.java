/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMMessage (the SDK and its server can't be had).
 * Only text messages exist; a message keeps its id in the sender's and in each receiver's copy.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public boolean isAcked;
	public boolean isDelivered;
	public Direct direct;

	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String from;
	private String to;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(Direct.RECEIVE);
	}

	/** The receiver's copy of a sent message: same id, time, peers and text. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(Direct.RECEIVE);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.body = body;
		copy.from = from;
		copy.to = to;
		return copy;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
