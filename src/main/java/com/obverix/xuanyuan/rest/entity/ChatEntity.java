package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.rest.Util;

import java.io.Serializable;

/**
 * A chat or push message. format is the content kind (text, picture), type 0 for sent and 1 for
 * received, layoutID the row layout, event the push event name. The JSON names are those of the
 * message text: from, to, from_name, to_name, format, content, type, isNewMsg, event.
 */
public class ChatEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	String from;
	String to;
	String from_name;
	String to_name;
	int format;
	String content;
	int type;
	int isNewMsg;
	String event;
	long createDate;
	int layoutID;

	public ChatEntity() {
	}

	/**
	 * Reads the fields from a message's JSON text. Unparsable text leaves them empty.
	 */
	public ChatEntity(String json) {
		ChatEntity e = Util.genEntity(json, ChatEntity.class);
		if (e == null)
			return;
		this.from = e.from;
		this.to = e.to;
		this.from_name = e.from_name;
		this.to_name = e.to_name;
		this.format = e.format;
		this.content = e.content;
		this.type = e.type;
		this.isNewMsg = e.isNewMsg;
		this.event = e.event;
		this.createDate = e.createDate;
		this.layoutID = e.layoutID;
	}

	/**
	 * The message as JSON text, in the form the constructor reads.
	 */
	public String entityToSendJsonStr() {
		return Util.toJson(this);
	}

	public String getContent() {
		return content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getEvent() {
		return event;
	}

	public int getFormat() {
		return format;
	}

	public String getFrom() {
		return from;
	}

	public String getFromName() {
		return from_name;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public int getNewMsg() {
		return isNewMsg;
	}

	public String getTo() {
		return to;
	}

	public String getToName() {
		return to_name;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromName(String from_name) {
		this.from_name = from_name;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public void setNewMsg(int isNewMsg) {
		this.isNewMsg = isNewMsg;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToName(String to_name) {
		this.to_name = to_name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
