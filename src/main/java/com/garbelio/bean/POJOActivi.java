/*
 * Bean for one activity entry with id, title, page URL, horizontal picture URL and is_own flag. It
 * is Serializable so it can travel in a Bundle; ActiviWebViewActivity reads it back that way.
 */
package com.garbelio.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java computes one from the class shape, so changing the
 * fields changes that id.
 */
@SuppressWarnings("serial")
public class POJOActivi implements Serializable {
	private int id;
	private String title;
	private String url;
	private String horizontal_pic;
	private int is_own;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHorizontal_pic() {
		return horizontal_pic;
	}

	public void setHorizontal_pic(String horizontal_pic) {
		this.horizontal_pic = horizontal_pic;
	}

	public int getIs_own() {
		return is_own;
	}

	public void setIs_own(int is_own) {
		this.is_own = is_own;
	}
}
