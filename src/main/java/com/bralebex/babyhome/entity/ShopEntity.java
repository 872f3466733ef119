/*
 * Serializable record for one shop, made only of public strings: profile text, dates, a like
 * count, several flags, three name and URL pairs for outside outlets, and imgs as one single
 * string.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

/**
 * 
 * 口碑商家
 */
public class ShopEntity implements Serializable {
	private static final long serialVersionUID = -4325378230127621662L;

	public String id;
	public String header;
	public String name;
	public String intro;
	public String create_time;
	public String end_time;
	public String likeNum;
	public String business;
	public String top;
	public String essence;
	public String taobao_name;
	public String taobao_url;
	public String weidian_name;
	public String weidian_url;
	public String jingdong_name;
	public String jingdong_url;
	public String auth_shop;
	public String honest_shop;
	public String imgs;

}
