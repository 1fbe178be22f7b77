/*
 * Holds one chat message with its sender, recipient, nickname, text, send and save times, avatar
 * address and a layout id, exposed through plain getters and setters.
 */
package com.obverix.xuanyuan.dao;

public class MessageText implements Cloneable {

	private String from;

	private String to;

	private String nickName;

	private String message;

	private long sendTime;// 发送的时间

	private long saveTime;

	private String head_image_url;// 用户头像

	private int layoutID;

	/**
	 * Field-by-field copy from Object.clone: the String fields are shared, which is harmless since
	 * strings are immutable, and the long and int values are copied. Because the class implements
	 * Cloneable the catch is not expected to run; if it did, null would be returned.
	 */
	@Override
	public MessageText clone() {
		MessageText message = null;
		try {
			message = (MessageText) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return message;
	}

	public String getFrom() {
		return from;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public String getMessage() {
		return message;
	}

	public String getNickName() {
		return nickName;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
