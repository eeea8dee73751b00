/*
 * Serializable bean for one free-resource allowance, holding a name and three long counters for
 * total, usable and used amounts, with plain accessors and a toString that prints every field.
 */
package com.garbelio.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class POJOFreeres implements Serializable {
	private String free_name;
	private long free_total;
	private long free_usable;
	private long free_used;
	public String getFree_name() {
		return free_name;
	}
	public void setFree_name(String free_name) {
		this.free_name = free_name;
	}
	public long getFree_total() {
		return free_total;
	}
	public void setFree_total(long free_total) {
		this.free_total = free_total;
	}
	public long getFree_usable() {
		return free_usable;
	}
	public void setFree_usable(long free_usable) {
		this.free_usable = free_usable;
	}
	public long getFree_used() {
		return free_used;
	}
	public void setFree_used(long free_used) {
		this.free_used = free_used;
	}
	/**
	 * For example it yields POJOFreeres{free_name='x', free_total=100, free_usable=60,
	 * free_used=40}, and a null name prints as null.
	 */
	@Override
	public String toString() {
		return "POJOFreeres{" +
				"free_name='" + free_name + '\'' +
				", free_total=" + free_total +
				", free_usable=" + free_usable +
				", free_used=" + free_used +
				'}';
	}
}
