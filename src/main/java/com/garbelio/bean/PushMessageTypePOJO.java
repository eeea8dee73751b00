/*
 * Bean for a push message: title, content, a type string, a numeric content_id and a URL. It has
 * plain accessors, so interpreting type is left to whoever reads it.
 */
package com.garbelio.bean;

public class PushMessageTypePOJO {
	private String title;
	private String content;
	private String type;
	/**
	 * Stays 0 when it is never set.
	 */
	private int content_id;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
