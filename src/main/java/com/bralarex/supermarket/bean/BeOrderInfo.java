/*
 * Read-only order record holding identifiers, delivery contact, fee and amount totals as doubles,
 * a payment name, an integer status and string timestamps. There are no setters; each getter
 * returns its field unchanged, and unset numbers read as 0.
 */
package com.bralarex.supermarket.bean;

public class BeOrderInfo {
	private String id;
	private String orderSn;// 订单流水号
	private String address;// 送货地址
	private String toBuyer;
	private double shippingFee;// 配送费
	private double goodsAmount;// 合计金额
	private double orderAmount;// 实付金额
	private String consignee;// 收货人
	private String mobile;
	private String payName;// 支付方式
	/**
	 * Raw integer status; no mapping to stages is defined here.
	 */
	private int orderStatus;// 订单状态
	private String addTime;
	/**
	 * These four time fields are protected, unlike the rest, so a subclass can read them directly.
	 */
	protected String cancelTime, finishTime, confirmTime,	shippingTime;
	public String getConfirmTime() {
		return confirmTime;
	}

	public String getShippingTime() {
		return shippingTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public String getFinishTime() {
		return finishTime;
	}



	public String getToBuyer() {
		return toBuyer;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public double getGoodsAmount() {
		return goodsAmount;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public double getShippingFee() {
		return shippingFee;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getPayName() {
		return payName;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getAddTime() {
		return addTime;
	}

}
