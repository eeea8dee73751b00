/*
 * Holds one purchase-history entry: title, picture URL, fee, flow amount, numeric status and
 * creation date as plain text. It has only getters and setters, with no checks or conversions.
 */
package com.garbelio.bean;

public class BuyHistoryProductsPOJO {
	private String title;
	private String pic_url;
	/**
	 * The fee is a double, so it is kept as a binary floating-point value, not an exact decimal
	 * amount.
	 */
	private double fee;
	private int flow;
	private int status;
	private String create_date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
