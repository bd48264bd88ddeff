/*
 * A serializable order record with its number, buyer contact, amounts, status and timestamps.
 * payName holds a payment code that getPayType parses to an int and getPayName maps to a display
 * label.
 */
package com.bralarex.zsdp.supermarket.bean;

import com.bralarex.framework.text.ParseUtil;
import com.bralarex.framework.text.StringUtil;

import java.io.Serializable;

public class BeOrderInfo implements Serializable {

	/** 支付方式 */
	private String payName;
	/** 订单编号 */
	private String orderSn;
	/** 订单id */
	private String id;
	private String toBuyer;
	/** 地址 */
	private String address;
	/** 收货人 */
	private String consignee;
	/** 手机号 */
	private String mobile;
	/** 商品总金额 */
	private double goodsAmount;
	/** 总金额 */
	private double orderAmount;
	/** 运费 */
	private double shippingFee;
	/** 订单状态 */
	private int orderStatus;
	/** 下单时间 */
	private String addTime;
	/** 支付时间 */
	protected String confirmTime;
	/** 发货时间 */
	protected String shippingTime;
	/** 取消时间 */
	protected String cancelTime;
	/** 完成时间 */
	protected String finishTime;
	
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/***1 微信 2支付宝 0货到付款 3银联刷卡支付 */
	public int getPayType() {
		// Parsing is left to ParseUtil, which decides the result for text that is not a number.
		return new ParseUtil().parseInt(payName);
	}
	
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

		// Default label, so any code other than 1, 2 or 3 shows cash on delivery; the explicit "0"
		// branch gives the same text.
		String pay = "货到付款";
		// Code 0 gives cash on delivery, 1 WeChat, 2 Alipay and 3 UnionPay, matched as strings
		// through StringUtil.sameStr.
		if (StringUtil.sameStr(payName, "0")) {
			pay = "货到付款";
		} else if (StringUtil.sameStr(payName, "1")) {
			pay = "微信支付";
		} else if (StringUtil.sameStr(payName, "2")) {
			pay = "支付宝支付";
		} else if (StringUtil.sameStr(payName, "3")) {
			pay = "银联支付";
		}
		return pay;
	}
	
	public int getOrderStatus() {
		return orderStatus;
	}
	
	public String getAddTime() {
		return addTime;
	}

}
