/*
 * Bean for one group-purchase offer with ids, text, picture, price, counts, integral, time window,
 * real URL, status, date and comments. It is Serializable so adapters can place a whole instance
 * in a Bundle for the detail screen. toString lists the scalar fields for debugging.
 */
package com.garbelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No declared serialVersionUID, so any change to the fields changes the computed id used when the
 * object is serialized.
 */
@SuppressWarnings("serial")
public class POJOGroupon implements Serializable {
	private int id;
	/**
	 * Kept as a String, separate from the numeric id above.
	 */
	private String product_id;
	private String title;
	private String des;
	private String pic_url;
	/**
	 * OtherGroupPurchaseBuyAdapter formats this with "0.00", so 19.9 is shown as "￥19.90".
	 */
	private double groupon_price;
	private int num;
	private int buy_num;
	private int integral;
	/**
	 * The start and end times are kept as raw strings; nothing in this class parses or compares
	 * them.
	 */
	private String start_time;
	private String end_time;
	private String real_url;
	private int status;
	private String create_date;
	/**
	 * Serialized along with the groupon, so every element must be Serializable (POJOComment is),
	 * and so must the list object itself.
	 */
	private List<POJOComment> comments;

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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public double getGroupon_price() {
		return groupon_price;
	}

	public void setGroupon_price(double groupon_price) {
		this.groupon_price = groupon_price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getReal_url() {
		return real_url;
	}

	public void setReal_url(String real_url) {
		this.real_url = real_url;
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

	public List<POJOComment> getComments() {
		return comments;
	}

	public void setComments(List<POJOComment> comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Leaves out comments; null strings print as "null". For example, an id of 3 with no title
		// gives "POJOGroupon{id=3, product_id=null, title=null, ...}".
		return "POJOGroupon{" +
				"id=" + id +
				", product_id=" + product_id +
				", title=" + title +
				", des=" + des +
				", pic_url=" + pic_url +
				", groupon_price=" + groupon_price +
				", num=" + num +
				", buy_num=" + buy_num +
				", integral=" + integral +
				", start_time=" + start_time +
				", end_time=" + end_time +
				", real_url=" + real_url +
				", status=" + status +
				", create_date=" + create_date +
				'}';
	}
}
