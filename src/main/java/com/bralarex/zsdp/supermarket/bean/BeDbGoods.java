/*
 * Database row that stores one BeGoods as JSON, keyed by the goods id and tagged with a store id,
 * so ShopCartInfo can save and reload one store's cart.
 */
package com.bralarex.zsdp.supermarket.bean;

import com.bralarex.framework.db.annotation.Column;
import com.bralarex.framework.db.annotation.Table;
import com.bralarex.framework.json.GsonUtil;

@Table(name = "beDbGoods")
public class BeDbGoods {
	@Column(name = "id", isId = true)
	private String id;
	@Column(name = "companyId")
	private String companyId;
	@Column(name = "json")
	private String json;

	public void toJson(BeGoods goods, String companyId) {
		json = new GsonUtil<BeGoods>().getJsonElement(goods).toString();
		id = goods.getId();
		this.companyId = companyId;
	}

	public BeGoods toBeGoods() {
		BeGoods goods = new BeGoods();
		goods = new GsonUtil<BeGoods>().getJsonObject(json, BeGoods.class);
		// Reapplies the id from its column onto the parsed object.
		goods.setId(id);
		return goods;
	}
}
