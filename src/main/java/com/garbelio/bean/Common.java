/*
 * Bean holding device and request fields (device id, IMSI, OS, request id, token, version, cid and
 * model), with one getter and one setter for each. It has no logic.
 */
package com.garbelio.bean;

public class Common {
	/**
	 * Each field stays null, or 0 for cid, until its setter is called; the setters store values as
	 * given, without validation.
	 */
	private String devId;
	private String imsi;
	private String os;
	private String reqId;
	private String token;
	private String version;
	private int cid;
	private String model;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
