/*
 * Serializable record of one image's id and two file paths, plus a selection flag that starts as
 * false.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;

	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;

}
