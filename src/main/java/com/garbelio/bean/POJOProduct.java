/*
 * Bean for a data-plan product: numeric id, product_id string, title, picture URL, price, flow
 * amount and description. FlowAdapter shows price + "元" and flow + "MB" and puts the whole object
 * into a Bundle under "product". That is why it is Serializable.
 */
package com.garbelio.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so the computed one changes whenever the fields change.
 */
@SuppressWarnings("serial")
public class POJOProduct implements Serializable {
	private int id;
	private String product_id;
	private String title;
	private String pic_url;
	/**
	 * A double, so string concatenation prints it with a decimal point: 5 becomes "5.0".
	 */
	private double product_price;
	/**
	 * An int; FlowAdapter prints it unchanged before "MB", so 500 shows as "500MB".
	 */
	private int product_flow;
	private String product_des;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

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

	public double getProduct_price() {
		return product_price;
	}

	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}

	public int getProduct_flow() {
		return product_flow;
	}

	public void setProduct_flow(int product_flow) {
		this.product_flow = product_flow;
	}

	public String getProduct_des() {
		return product_des;
	}

	public void setProduct_des(String product_des) {
		this.product_des = product_des;
	}
}
