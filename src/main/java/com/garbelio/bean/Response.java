/*
 * Parsed with fastjson from the decrypted server reply. Callers check error.code, with 1 meaning
 * success, before reading data.
 */
package com.garbelio.bean;

/**
 * 服务器返回结果: error 部分(code, message, token) 和 data 部分
 */
public class Response {
	private Error error;
	private Data data;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Carries the result code, the message that callers toast, and a token that LoginActivity
	 * saves after a successful login.
	 */
	public static class Error {
		// 1 成功, 0 失败(显示 message)
		private int code;
		private String message;
		/**
		 * Travels in the error part even on success; LoginActivity reads it here instead of from
		 * data.
		 */
		private String token;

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

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
