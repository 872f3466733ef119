/*
 * Holds string constants, each equal to its own name in lowercase.
 */
package com.bralebex.babyhome.common;

/**
 * 字符串参数前缀为K
 */
public class Key{
	public final static String K_EXIST_APP = "k_exist_app";
	public final static String K_RETURN_TITLE = "k_return_title";
	
}
