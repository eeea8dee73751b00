/*
 * Request methods for NetConnection; only Post sets a method and body.
 */
package com.garbelio.net;

public enum HttpMethod {
	Get, Post
}
