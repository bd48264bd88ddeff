/*
 * Process-wide shopping cart that holds the in-memory BeGoods list for the current store. It
 * derives totals and the minimum-order shortfall from that list and mirrors it to the database as
 * BeDbGoods rows. addShopCart, removeShopCart and cleanShopCart end by broadcasting
 * ACTION_BROAD_SHOPCART so screens can refresh. The store set by setSupermarket drives the minimum
 * price, the fee and which database rows are read or replaced. close() clears the state and the
 * static instance.
 */
package com.bralarex.supermarket.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbUtils;
import com.bralarex.framework.db.sqlite.Selector;
import com.bralarex.framework.db.sqlite.WhereBuilder;
import com.bralarex.supermarket.bean.BeDbGoods;
import com.bralarex.supermarket.bean.BeGoods;
import com.bralarex.supermarket.bean.BeSupermarket;
import com.bralarex.supermarket.util.FxDbUtil;
import com.bralarex.supermarket.util.PriceUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ShopCartInfo {
	private List<BeGoods> shops = new ArrayList<BeGoods>();
	private BeSupermarket supermarket;
	private Context context;
	private double shopcartMoney;// 购物车金额
	private static ShopCartInfo shopInfo;
	private JsonObject orderJson;
	/**
	 * Shortfall to the minimum order; only isDifference writes it, and only when it returns true,
	 * so read it after that call.
	 */
	private double difference;

	private ShopCartInfo(Context ct) {
		// Keeps the application context, which outlives any single screen that calls getInstance.
		this.context = ct.getApplicationContext();
	}

	public void close() {
		context = null;
		supermarket = null;
		shops.clear();
		orderJson = null;
		// Clearing the static instance makes the next getInstance build a fresh, empty cart.
		shopInfo = null;
	}

	public JsonObject getOrderJson() {
		return orderJson;
	}

	public void setOrderJson(JsonObject orderJson) {
		this.orderJson = orderJson;
	}

	public BeSupermarket getSupermarket() {
		return supermarket == null ? new BeSupermarket() : supermarket;
	}

	public void setSupermarket(BeSupermarket supermarket) {
		this.supermarket = supermarket;
	}

	public static ShopCartInfo getInstance(Context context) {
		if (shopInfo == null) {
			synchronized (ShopCartInfo.class) {
				if (shopInfo == null)
					shopInfo = new ShopCartInfo(context);
			}
		}
		return shopInfo;
	}

	/**
	 * 购物车内商品总数
	 * 
	 * @return
	 */
	public int getSumCount() {
		// Counts distinct entries, not units: two items with quantities 3 and 5 give 2.
		return shops.size();
	}

	/**
	 * 获取购物车商品
	 * 
	 * @return
	 */
	public List<BeGoods> getShopCart() {
		// Returns the live list; changes made through it are not broadcast.
		return shops;
	}

	/**
	 * 缓存后重新赋值
	 * 
	 * @param shops
	 */
	public void setShops(List<BeGoods> shops) {
		// Replaces the list reference without broadcasting; later adds and removes act on the
		// caller's list.
		this.shops = shops;
	}

	/**
	 * 添加商品，方法内会自动判断是否去重
	 * 
	 * @param bean
	 */
	public void addShopCart(BeGoods bean) {
		// Matching uses BeGoods.equals, so it goes by id. Example: the cart holds id A with 2;
		// adding another A with 5 sets the stored entry to 5, and the passed object is not stored.
		if (shops.contains(bean)) {
			int index = shops.indexOf(bean);
			if (index >= 0)
				shops.get(index).setNumber(bean.getNumber());
		} else
			shops.add(bean);
		onUpdataShopCart();
	}

	/**
	 * 移除商品
	 * 
	 * @param bean
	 */
	public void removeShopCart(BeGoods bean) {
		shops.remove(bean);
		onUpdataShopCart();
	}

	/**
	 * 商品购买的个数。
	 * 
	 * @param goods
	 * @return
	 */
	public int getGoodsNumber(BeGoods goods) {
		if (shops.contains(goods)) {
			int index = shops.indexOf(goods);
			if (index >= 0)
				return shops.get(index).getNumber();
		}
		return 0;
	}

	/**
	 * 清空商品
	 */
	public void cleanShopCart() {
		shops.clear();
		onUpdataShopCart();
	}

	/**
	 * 计算购物车商品总价格
	 */
	public double getSumPrice() {
		double sumPrice = 0d;
		for (BeGoods s : shops) {
			// Example: 2 at 3.5 and 1 at 1.2 give 7.0 + 1.2 = 8.2; an empty cart gives 0.
			sumPrice = PriceUtil.amountAdd(sumPrice,
					PriceUtil.amountMultiply(s.getShopPrice(), s.getNumber()).doubleValue()).doubleValue();
		}
		return sumPrice;
	}

	/**
	 * 获取某个商品
	 * 
	 * @param index
	 * @return
	 */
	public BeGoods getShopCart(int index) {
		return shops.get(index);
	}

	/**
	 * 共xx元
	 * 
	 * @return
	 */

	public Spanned getStrSumPrice() {
		Spanned label;
		if (shops.size() > 0) {
			double sum = getSumPrice();
			label = PriceUtil.getAnewString("共", sum, "元");
		} else {
			// An empty cart shows a fixed message colored gray across its whole length.
			String str = "购物车是空的";
			SpannableString spanString = new SpannableString(str);
			ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
			spanString.setSpan(graySpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			label = spanString;

		}
		return label;
	}

	/**
	 * 界面显示商品的数目 大于100 时 显示100+
	 * 
	 * @return
	 */
	public String getStrSumCount() {
		int sum = getSumCount();
		return sum > 100 ? "100+" : "" + sum;
	}

	/**
	 * 通知购物车刷新显示
	 */
	public void onUpdataShopCart() {
		context.sendBroadcast(new Intent(Constants.ACTION_BROAD_SHOPCART));
	}

	/**
	 * 
	 * @return 配送费起价0 为无配送费没有要求
	 */
	public double getMinMoney() {
		return supermarket == null ? 0 : supermarket.getSendPrice();
	}

	public double getDifference() {
		return difference;
	}

	/**
	 * 起送价格
	 * 
	 * @return true 选中差额 false 起送了
	 */
	public boolean isDifference() {
		double sum = getSumPrice();
		// Example: a minimum of 20 against a total of 15.5 sets difference to 4.5 and returns
		// true. A minimum of 0 never exceeds a non-negative total, so it returns false.
		if (getMinMoney() > sum) {
			difference = PriceUtil.amountSubtract(getMinMoney(), sum).doubleValue();
			return true;
		} else
			return false;
	}

	public double getFee() {
		return supermarket == null ? 0 : supermarket.getFee();
	}

	public void saveShopGart(boolean isDeleteAll) {
		DbUtils db = FxDbUtil.getDbUtils(context);
		try {
			// With true, all stored carts are wiped; with false, only rows for the current store's
			// id, so other stores' saved carts survive.
			if (isDeleteAll)
				db.deleteAll(BeDbGoods.class);
			else
				db.delete(BeDbGoods.class, WhereBuilder.b("companyId", "=", supermarket.getId()));
			// Each item becomes one BeDbGoods row keyed by goods id, written in one saveAll after
			// the old rows are gone.
			if (getSumCount() > 0) {
				BeDbGoods cache;
				List<BeDbGoods> dbGoodses = new ArrayList<BeDbGoods>();
				for (BeGoods tempgoods : shops) {
					cache = new BeDbGoods();
					cache.toJson(tempgoods, supermarket.getId());
					dbGoodses.add(cache);
				}
				db.saveAll(dbGoodses);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据库购物车
	 */
	public void deleteShopCart() {
		DbUtils db = FxDbUtil.getDbUtils(context);
		try {
			db.deleteAll(BeDbGoods.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回数据库内临时购物车
	 * 
	 * @return
	 */
	public List<BeGoods> getDbGoods() {
		List<BeGoods> list = new ArrayList<BeGoods>();
		// Rows are filtered by store id, so without a store nothing can match and an empty list is
		// returned.
		if (supermarket == null)
			return list;
		DbUtils db = FxDbUtil.getDbUtils(context);
		List<BeDbGoods> dbList;
		try {
			dbList = db.findAll(Selector.from(BeDbGoods.class).where("companyId", "=", supermarket.getId()));
			if (dbList != null)
				for (BeDbGoods dbGoods : dbList) {
					list.add(dbGoods.toBeGoods());
				}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
