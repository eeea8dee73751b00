/*
 * Public-field record of one points-history entry, holding a creation date and a description
 * string.
 */
package com.garbelio.bean;

public class POJOScoreHistory {
	public String create_date;
	public String des;//": "获得积分2000"
}
