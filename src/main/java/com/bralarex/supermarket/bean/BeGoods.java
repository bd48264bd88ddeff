/*
 * Cart goods item whose identity is its id alone: equals and hashCode compare only id, so cart
 * list lookups match entries with the same id even when quantity or price differ. The quantity
 * changes through step methods that are bounded only at the top.
 */
package com.bralarex.supermarket.bean;

import com.bralarex.framework.db.annotation.Id;

import java.io.Serializable;

public class BeGoods implements Cloneable, Serializable {
	@Id
	private String id;
	// 商品名称、图片、销售量，谷金额
	private String catId;
	private String goodsName;
	private String originalImg;
	private String salesNum;
	private double shopPrice;
	private String spec = "";

	public String getCatId() {
		return catId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOriginalImg() {
		return originalImg;
	}

	public String getSalesNum() {
		return salesNum;
	}

	public double getShopPrice() {
		return shopPrice;
	}

	public String getSpec() {
		return spec;
	}

	/**
	 * Quantity in the cart; setNumber accepts any value, including zero or negatives.
	 */
	private int goodsNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNumber() {
		return goodsNumber;
	}

	public String getStrNumber() {
		return "" + goodsNumber;
	}

	public void setNumber(int number) {
		this.goodsNumber = number;
	}

	/**
	 * There is no lower bound: 0 becomes -1, so callers check getNumber() <= 0 themselves.
	 */
	public void setNumberReduce() {
		goodsNumber--;
	}

	public void setNumberAdd() {
		// Stops at 999: a count of 999 stays 999.
		if (goodsNumber < 999)
			goodsNumber++;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BeGoods other = (BeGoods) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy of the fields.
		return super.clone();
	}
}
