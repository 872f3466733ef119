/*
 * Serializable holder for one activity record, with no logic. Every field is a public String, so
 * dates, counts and location parts are kept as text, not as numbers.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

public class ActivityEntity implements Serializable {
	private static final long serialVersionUID = 6158607410086006881L;

	public String id;
	public String title;
	public String header;
	public String content;
	public String end_time;
	public String create_time;
	public String url;
	public String likeNum;
	public String discussNum;
	public String address;
	public String state;
	public String share;
	public String href;
	public String city;
	public String provinces;

}
