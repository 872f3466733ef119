/*
 * Serializable holder of four public String fields, with no logic; every value is stored as text.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

/**
 * 
 * 广告
 */
public class AdvertEntity implements Serializable {
	private static final long serialVersionUID = 8586219956707177817L;
	public String id;
	public String title;
	public String header;
	public String href;
}
