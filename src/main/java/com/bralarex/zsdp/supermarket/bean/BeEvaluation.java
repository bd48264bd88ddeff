/*
 * A user review with text and a star rating, exposed through getters only.
 */
package com.bralarex.zsdp.supermarket.bean;

/**
 * 用户评价实体类
 */
public class BeEvaluation {

	/** 评价内容 */
	private String content;
	/** 星级 */
	private int starLv;
	
	
	public String getContent() {
		return content;
	}
	public int getStarLv() {
		return starLv;
	}

}
