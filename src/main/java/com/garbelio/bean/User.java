/*
 * Bean for a user's phone and type; LoginActivity stores type in the local config after login.
 */
package com.garbelio.bean;

public class User {
	private String phone;
	private String type;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
