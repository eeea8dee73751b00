/*
 * Bean for one comment: phone, creation date text and content. It is Serializable because
 * POJOGroupon holds a list of these, and serializing a groupon into a Bundle also serializes each
 * comment.
 */
package com.garbelio.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class POJOComment implements Serializable {
	private String phone;
	private String create_date;
	private String content;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
