/*
 * Plain holder for one conversation row. Each field has a getter and a setter that does no checks,
 * so any value, null strings included, passes through unchanged.
 */
package com.obverix.xuanyuan.message;

/**
 * 消息列表的一行(message_list 表)：会话双方、最后一条消息、时间、未读标记和类型
 */
public class MessageManagerListItem {
	/**
	 * The ids (from, to) and the display names (fromName, toName) are set separately; neither is
	 * derived from the other.
	 */
	private String from;
	private String fromName;
	private String to;
	private String toName;
	private String messageContent;
	private long time;
	private int newMsg;
	private int type;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
