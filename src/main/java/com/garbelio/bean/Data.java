/*
 * Mutable holder for the payload of server replies, with fields for products, groupons,
 * activities, free resources, order and groupon history, the user, version-update info, app
 * details and lists, flow usage, push messages and points. A reply fills only the fields it
 * carries, and the rest stay null or zero. The accessors only read and write fields; nothing is
 * validated or derived. Some fields are public and also have accessors, so either path reaches the
 * same value.
 */
package com.garbelio.bean;

import java.util.List;

@SuppressWarnings("serial")
public class Data {
	private List<POJOProduct> products;
	/**
	 * Both totals are strings here, unlike the int totals in BuyHistoryPOJO, so callers must parse
	 * them before doing arithmetic; a missing value stays null.
	 */
	private String total_fee;
	private String total_flow;
	private List<POJOGroupon> groupons;
	//活动内容
	private POJOActivity activity;
	private List<POJOActivi> activities;
	private List<POJOFreeres> freeres;
	//限时打折
	private POJOGroupon groupon;
	/**
	 * Uses the same item type as BuyHistoryPOJO's list.
	 */
	private List<BuyHistoryProductsPOJO> ordersHistory;
	private List<POJOGroupon> grouponsHistory;
	private User user;
	
	private String changelog;//更新日志
	private String apkUrl;//下载路径
	/**
	 * Held as a string, so comparing it with a numeric version needs parsing first.
	 */
	private String versionCode;//版本号
	
	//app游戏详情
	private POJOApkApp content;
	
	//app游戏列表
	private List<POJOApkApp> apps;
	
	/**
	 * Both counters default to 0 when absent, so a real zero can't be told apart from a missing
	 * value.
	 */
	private long flow_total;
	private long flow_used;
	
	private List<PushMessageTypePOJO> messages;

	//积分查询历史
	private List<POJOScoreHistory> details;
	
	/**
	 * Public, yet also exposed through accessors below; both routes touch the same field, and it
	 * defaults to 0 when unset.
	 */
	public long current_integral;
	public long exchange_integral;
	
	//所有可兑换商品
	public List<POJOExchangeProduct> integralProducts;
	
	/**
	 * These public fields are separate from the token that ConfigSpUtil stores, and nothing in
	 * this class copies one into the other.
	 */
	public String identify;
	public String token;
	
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public List<POJOExchangeProduct> getIntegralProducts() {
		return integralProducts;
	}

	public void setIntegralProducts(List<POJOExchangeProduct> integralProducts) {
		this.integralProducts = integralProducts;
	}

	public long getCurrent_integral() {
		return current_integral;
	}

	public void setCurrent_integral(long current_integral) {
		this.current_integral = current_integral;
	}

	public long getExchange_integral() {
		return exchange_integral;
	}

	public void setExchange_integral(long exchange_integral) {
		this.exchange_integral = exchange_integral;
	}

	public List<PushMessageTypePOJO> getMessages() {
		return messages;
	}

	public void setMessages(List<PushMessageTypePOJO> messages) {
		this.messages = messages;
	}

	public long getFlow_total() {
		return flow_total;
	}

	public void setFlow_total(long flow_total) {
		this.flow_total = flow_total;
	}

	public long getFlow_used() {
		return flow_used;
	}

	public void setFlow_used(long flow_used) {
		this.flow_used = flow_used;
	}

	public String getChangelog() {
		return changelog;
	}
	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public POJOGroupon getGroupon() {
		return groupon;
	}
	public void setGroupon(POJOGroupon groupon) {
		this.groupon = groupon;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public List<BuyHistoryProductsPOJO> getOrdersHistory() {
		return ordersHistory;
	}
	public void setOrdersHistory(List<BuyHistoryProductsPOJO> ordersHistory) {
		this.ordersHistory = ordersHistory;
	}
	public List<POJOGroupon> getGrouponsHistory() {
		return grouponsHistory;
	}
	public void setGrouponsHistory(List<POJOGroupon> grouponsHistory) {
		this.grouponsHistory = grouponsHistory;
	}
	 
	public POJOApkApp getContent() {
		return content;
	}
	public void setContent(POJOApkApp content) {
		this.content = content;
	}
	
	public List<POJOApkApp> getApps() {
		return apps;
	}
	public void setApps(List<POJOApkApp> apps) {
		this.apps = apps;
	}
	public List<POJOProduct> getProducts() {
		return products;
	}
	public void setProducts(List<POJOProduct> products) {
		this.products = products;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getTotal_flow() {
		return total_flow;
	}
	public void setTotal_flow(String total_flow) {
		this.total_flow = total_flow;
	}
	public List<POJOGroupon> getGroupons() {
		return groupons;
	}
	public void setGroupons(List<POJOGroupon> groupons) {
		this.groupons = groupons;
	}
	public POJOActivity getActivity() {
		return activity;
	}
	public void setActivity(POJOActivity activity) {
		this.activity = activity;
	}
	public List<POJOActivi> getActivities() {
		return activities;
	}
	public void setActivities(List<POJOActivi> activities) {
		this.activities = activities;
	}
	public List<POJOFreeres> getFreeres() {
		return freeres;
	}
	public void setFreeres(List<POJOFreeres> freeres) {
		this.freeres = freeres;
	}
	public List<POJOScoreHistory> getDetails() {
		return details;
	}
	public void setDetails(List<POJOScoreHistory> details) {
		this.details = details;
	}
	
	
}
