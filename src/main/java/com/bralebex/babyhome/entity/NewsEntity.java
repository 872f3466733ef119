/*
 * Serializable news record kept entirely as text. Counts such as likeNum and markers such as top
 * and essence are strings, not numbers or booleans.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	private static final long serialVersionUID = -5435957571601450584L;
	public String title;
	public String header;
	public String id;
	public String href;
	public String create_time;
	public String editor_name;
	public String likeNum;
	public String discussNum;
	public String type;

	public String content_desc;

	public String top;

	public String essence;

}
