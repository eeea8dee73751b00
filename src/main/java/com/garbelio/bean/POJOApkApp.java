/*
 * Bean describing an app offer: id, title, thumbnail URL, rule text, summary, integral value,
 * detail page URL and APK download URL. It is Serializable so a whole instance can be placed in a
 * Bundle, and it has no logic beyond getters and setters.
 */
package com.garbelio.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so adding or removing fields changes the computed id.
 */
@SuppressWarnings("serial")
public class POJOApkApp implements Serializable {
	private int id;
	private String title;
	private String thumbnail_url;
	private String rule;
	private String summary;
	/**
	 * The integral is an int, so whole numbers only.
	 */
	private int integral;
	private String detail_url;
	private String apk_url;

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

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
}
