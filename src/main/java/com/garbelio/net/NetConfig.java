/*
 * Shared network constants: JSON key names and the charset NetConnection uses.
 */
package com.garbelio.net;

public class NetConfig {

	public static final String KEY_PHONE = "phone";

	/**
	 * request 请求时json的键值
	 */
	public static final String KEY_ACTION = "+";

	public static final String CHARSET = "UTF-8";

}
