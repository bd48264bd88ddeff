/*
 * Groups one order's info, evaluation, store and goods. The goods, info and store getters return
 * new empty objects when unset, but getEvaluation can return null.
 */
package com.bralarex.supermarket.bean;

import java.util.ArrayList;
import java.util.List;

public class BeOrderDetail {
	private BeOrderInfo orderInfo;
	private BeEvaluation evaluation;
	private BeSupermarket company;
	private List<BeGoods> goods;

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
