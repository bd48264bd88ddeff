/*
 * A shop item stored in the beGoods table, with id as the key column, that also carries the
 * quantity chosen for the cart. Equality and hash code depend only on id, so list lookups match an
 * item by id whatever its quantity or price. The quantity can be set directly or stepped by one
 * within 0 to 999.
 */
package com.bralarex.zsdp.supermarket.bean;

import com.bralarex.framework.db.annotation.Column;
import com.bralarex.framework.db.annotation.Table;

import java.io.Serializable;

@Table(name = "beGoods")
public class BeGoods implements Cloneable, Serializable {

	/** 商品分类ID */
	@Column(name = "catId")
	private String catId;
	/** 超市商品名称 */
	@Column(name = "goodsName")
	private String goodsName;
	/** 超市商品图片 */
	@Column(name = "originalImg")
	private String originalImg;
	/** 超市商品销售量 */
	@Column(name = "salesNum")
	private String salesNum;
	/** 超市商品单价 */
	@Column(name = "shopPrice")
	private double shopPrice;
	/** 超市商品规格 */
	@Column(name = "spec")
	private String spec = "";
	/** 商品Id */
	@Column(name = "id", isId = true)
	private String id;
	@Column(name = "goodsNumber")
	private int goodsNumber;

	public BeGoods() {

	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Alias of getGoodsNumber; both read the same goodsNumber field.
	 */
	public int getNumber() {
		return goodsNumber;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	public void setSalesNum(String salesNum) {
		this.salesNum = salesNum;
	}

	public void setShopPrice(double shopPrice) {
		this.shopPrice = shopPrice;
	}
	

	public void setSpec(String spec) {
		this.spec = spec;
	}
	
	public int getGoodsNumber() {
		return goodsNumber;
	}
	
	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	/**
	 * Alias of setGoodsNumber; it bypasses the 0 to 999 bounds kept by the step methods below.
	 */
	public void setNumber(int number) {
		this.goodsNumber = number;
	}

	public String getStrNumber() {
		// Quantity as text, so 12 gives "12".
		return goodsNumber + "";
	}

	public void setNumberReduce() {
		// Steps down by one but never below zero; at 0 the call does nothing.
		if (goodsNumber > 0) {
			goodsNumber--;
		}
	}

	public void setNumberAdd() {
		// Steps up by one to at most 999; at 999 the value stays 999.
		if (goodsNumber < 999) {
			goodsNumber++;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		BeGoods beGoods = (BeGoods) o;

		// Only the id is compared, and two items with null ids count as equal; an item with id A
		// and quantity 2 equals one with id A and quantity 5.
		if (id != null ? !id.equals(beGoods.id) : beGoods.id != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0, and every other id hashes as its string.
		return id != null ? id.hashCode() : 0;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy from Object.clone, so the String fields of the copy refer to the same
		// string objects.
		return super.clone();
	}
	
}
