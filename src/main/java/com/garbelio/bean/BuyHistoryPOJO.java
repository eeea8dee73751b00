/*
 * Mutable bean for a purchase-history reply, holding a status code and message, two int totals and
 * the purchased product list; the accessors only read and write fields, with no checks.
 */
package com.garbelio.bean;

import java.util.List;

public class BuyHistoryPOJO {
	private int code;
	private String message;
	private int total_fee;
	private int total_flow;
	/**
	 * Null until set; the getter hands back the stored list itself rather than a copy.
	 */
	private List<BuyHistoryProductsPOJO> list;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(int total_fee) {
		this.total_fee = total_fee;
	}
	public int getTotal_flow() {
		return total_flow;
	}
	public void setTotal_flow(int total_flow) {
		this.total_flow = total_flow;
	}
	public List<BuyHistoryProductsPOJO> getList() {
		return list;
	}
	public void setList(List<BuyHistoryProductsPOJO> list) {
		this.list = list;
	}
	
}
