/*
 * Wraps one image URL string; the no-argument constructor leaves it null.
 */
package com.bralebex.babyhome.entity;

public class ImgEntity {
	public String imgUrl;

	public ImgEntity() {
	}

	public ImgEntity(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
