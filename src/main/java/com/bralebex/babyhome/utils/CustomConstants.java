/*
 * Shared keys and limits: MAX_IMAGE_SIZE caps image selection at 9, and each string constant is a
 * fixed key name that callers use to store or pass a value.
 */
package com.bralebex.babyhome.utils;

public class CustomConstants {
	/**
	 * 最大图片选择数
	 */
	public final static int MAX_IMAGE_SIZE = 9;
	/**
	 * 图片设置
	 */
	public final static String PREF_TEMP_IMAGES = "pref_temp_images";

	public static final String APPLICATION_NAME = "myApp";

	/**
	 * 添加的文章的图片
	 */
	public final static String ADD_NEWS_IMAGES = "add_news_images";

	public static final String ARTICLE_CONTENT = "article_content";

	public static final String ARTICLE_TITLE = "article_title";

	public static final String ARTICLE_IS_SIGN = "article_is_sign";


}
