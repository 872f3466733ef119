/*
 * Pairs a title with a score, both kept as text rather than numbers.
 */
package com.bralebex.babyhome.entity;

public class JiFenRuleEntity {
	public String title;
	public String score;

}
