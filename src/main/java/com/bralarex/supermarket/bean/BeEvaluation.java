/*
 * Read-only pair of an evaluation's text and its integer star level.
 */
package com.bralarex.supermarket.bean;

public class BeEvaluation {
	private String content;
	private int starLv;

	public String getContent() {
		return content;
	}

	public int getStarLv() {
		return starLv;
	}
}
