/*
 * Bean holding the title, summary and URL of an invite text, with plain getters and setters.
 */
package com.garbelio.bean;

public class InviteContent {
	private String title;
	private String summary;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
