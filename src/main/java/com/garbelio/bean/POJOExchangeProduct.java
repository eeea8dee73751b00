/*
 * Bean for an exchangeable product: id, title and an int integral cost, with plain accessors.
 */
package com.garbelio.bean;

public class POJOExchangeProduct {
	private int id;
	private String title;
	private int integral;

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

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
