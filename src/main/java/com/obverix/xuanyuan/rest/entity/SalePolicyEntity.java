/*
 * Sale policy with a title, content text, and start and end dates held as TimeEntity objects.
 * Title, content and both dates start null, and nothing checks that start precedes end.
 */
package com.obverix.xuanyuan.rest.entity;

public class SalePolicyEntity {
	private String title = null;
	private String content = null;
	private TimeEntity start_date;
	private TimeEntity end_date;
	
	public String getContent() {
		return content;
	}
	public TimeEntity getEnd_date() {
		return end_date;
	}
	public TimeEntity getStart_date() {
		return start_date;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEnd_date(TimeEntity end_date) {
		this.end_date = end_date;
	}
	public void setStart_date(TimeEntity start_date) {
		this.start_date = start_date;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
