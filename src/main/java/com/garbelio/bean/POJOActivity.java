/*
 * Bean for an activity's details with id, title, URL, horizontal picture, description and comment
 * list. Unlike POJOActivi it is not Serializable, so it cannot be put into a Bundle with
 * putSerializable.
 */
package com.garbelio.bean;

import java.util.List;

public class POJOActivity {
	private int id;
	private String title;
	private String url;
	private String horizontal_pic;
	private String des;
	/**
	 * Null until it is set; readers must check before iterating.
	 */
	private List<POJOComment> comments;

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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public List<POJOComment> getComments() {
		return comments;
	}

	public void setComments(List<POJOComment> comments) {
		this.comments = comments;
	}
}
