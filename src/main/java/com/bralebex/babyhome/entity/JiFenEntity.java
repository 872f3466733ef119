/*
 * Plain record of three strings with no methods; values keep whatever text they were given.
 */
package com.bralebex.babyhome.entity;

public class JiFenEntity {

	public String operate_type;
	public String operate_value;
	public String create_time;

}
