/*
 * Serializable comment record with the same string fields as MessageCenterEntity. Here every
 * field, target_id included, is left null by default.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

/**
 * 
 * 留言评论
 */
public class NewsCommentEntity implements Serializable {
	private static final long serialVersionUID = -2695648899223957791L;

	public String article_id;
	public String target_Name;
	public String target_id;
	public String user_id;
	public String user_name;
	public String user_header;
	public String create_time;
	public String content;
	public String isread;
	public String id;
	public String article_type;
}
