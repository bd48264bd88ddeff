/*
 * Counts of orders in each stage (awaiting payment, shipment, receipt and review), exposed through
 * getters only.
 */
package com.bralarex.zsdp.supermarket.bean;

public class BeStatus {

	/** 待支付 */
	private int beConfirm;
	/** 待发货 */
	private int beSend;
	/** 待收货 */
	private int confirm;
	/** 待评价 */
	private int beEvaluation;
	
	public int getBeConfirm() {
		return beConfirm;
	}

	public int getBeSend() {
		return beSend;
	}

	public int getConfirm() {
		return confirm;
	}

	public int getBeEvaluation() {
		return beEvaluation;
	}

}
