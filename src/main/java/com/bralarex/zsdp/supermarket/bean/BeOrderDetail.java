/*
 * Bundles one order's goods, order info, supermarket and review. The first three getters return a
 * new empty object when their field is null, while getEvaluation can return null.
 */
package com.bralarex.zsdp.supermarket.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情实体类
 */
public class BeOrderDetail {

	/** 商品列表 */
	private List<BeGoods> goods;
	/** 订单信息 */
	private BeOrderInfo orderInfo;
	/** 超市信息 */
	private BeSupermarket company;
	/** 评价信息 */
	private BeEvaluation evaluation;

	public List<BeGoods> getGoods() {
		return goods != null ? goods : new ArrayList<BeGoods>();
	}

	public BeOrderInfo getOrderInfo() {
		return orderInfo != null ? orderInfo : new BeOrderInfo();
	}

	public BeSupermarket getCompany() {
		return company != null ? company : new BeSupermarket();
	}

	public BeEvaluation getEvaluation() {
		return evaluation;
	}

}
