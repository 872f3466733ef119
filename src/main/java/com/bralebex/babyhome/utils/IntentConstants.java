/*
 * Fixed string keys, one for each value passed along with the image list: how many images can
 * still be added, the list itself, the bucket name and the current position.
 */
package com.bralebex.babyhome.utils;

public class IntentConstants {
	/**
	 * 最大可选择图片数
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	/***
	 * 
	 * 图片列表
	 */
	public static final String EXTRA_IMAGE_LIST = "image_list";
	/**
	 * 图片父名称
	 */
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	/**
	 * 当前图片的位置
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	
	
}
