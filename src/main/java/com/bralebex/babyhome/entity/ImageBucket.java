/*
 * Groups ImageItem entries under one name; count is set separately and is not derived from
 * imageList.
 */
package com.bralebex.babyhome.entity;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	// 是否被选中
	public boolean selected = false;
}
