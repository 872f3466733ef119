/*
 * Plain record of message fields, all strings and not serializable; only target_id starts as an
 * empty string, and every other field starts null.
 */
package com.bralebex.babyhome.entity;

public class MessageCenterEntity {
	public String id;
	public String target_id = "";
	public String user_id;
	public String target_Name;
	public String user_name;
	public String user_header;
	public String article_id;
	public String content;
	public String create_time;
	public String isread;
	public String article_type;
}
