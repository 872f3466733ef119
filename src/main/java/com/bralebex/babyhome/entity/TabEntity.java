/*
 * Serializable tab record; the one-argument constructor sets only id and leaves name, status and
 * sort_id null.
 */
package com.bralebex.babyhome.entity;

import java.io.Serializable;

public class TabEntity implements Serializable {

	private static final long serialVersionUID = -1754881767247460563L;

	public TabEntity() {
	}

	public TabEntity(String id) {
		this.id = id;
	}

	public String id;
	public String name;
	public String status;
	public String sort_id;

}
