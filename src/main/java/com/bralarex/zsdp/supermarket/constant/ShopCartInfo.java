/*
 * A process-wide shopping cart for one supermarket: an in-memory list of BeGoods plus that
 * supermarket's minimum order and fee. Adding, removing or clearing items broadcasts
 * ACTION_BROAD_SHOPCART so listeners can refresh. Totals are built with the PriceUtil amount
 * helpers. saveShopGart and getDbGoods write and read the list as BeDbGoods rows keyed by
 * companyId, so setSupermarket has to come first for a per-store save or load. close clears the
 * state and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.bralarex.zsdp.supermarket.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbManager;
import com.bralarex.framework.db.sqlite.WhereBuilder;
import com.bralarex.framework.db.x;
import com.bralarex.zsdp.supermarket.bean.BeDbGoods;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.util.FxDbUtil;
import com.bralarex.zsdp.supermarket.util.PriceUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车总信息
 */
public class ShopCartInfo {

	/**
	 * The single instance, reset to null by close.
	 */
	private static ShopCartInfo shopInfo;
	private Context context;
	/** 购物车商品列表 */
	private List<BeGoods> shops = new ArrayList<BeGoods>();
	/** 购物车超市信息 */
	private BeSupermarket supermarket;
	private double shopcartMoney;
	private double difference;
	private JsonObject orderJson;

	private ShopCartInfo(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's own
		// context.
		this.context = context.getApplicationContext();
	}

	public void close() {
		context = null;
		supermarket = null;
		shops.clear();
		orderJson = null;
		shopInfo = null;
	}
	
	public JsonObject getOrderJson() {
		return orderJson;
	}

	public void setOrderJson(JsonObject orderJson) {
		this.orderJson = orderJson;
	}

	public BeSupermarket getSupermarket() {
		// Never returns null; with no supermarket set it returns a new empty BeSupermarket, whose
		// id the database methods below then use.
		return supermarket == null ? new BeSupermarket() : supermarket;
	}

	public void setSupermarket(BeSupermarket supermarket) {
		this.supermarket = supermarket;
	}

	public static ShopCartInfo getInstance(Context context) {
		// Creates the instance on the first call; context arguments passed after that are ignored.
		if (shopInfo == null) {
			synchronized (ShopCartInfo.class) {
				shopInfo = new ShopCartInfo(context);
			}
		}
		return shopInfo;
	}

	/**
	 * 获取购物车商品总数
	 */
	public int getSumCount() {
		return shops.size();
	}

	/**
	 * 获取购物车商品列表
	 */
	public List<BeGoods> getShopCart() {
		return shops;
	}

	public void setShops(List<BeGoods> shops) {
		// Replaces the list reference without a broadcast, so the caller's list becomes the cart
		// itself.
		this.shops = shops;
	}

	/**
	 * 添加购物车商品
	 */
	public void addShopCart(BeGoods bean) {

		// Matching uses BeGoods.equals, so adding an item that is already present only copies the
		// new quantity onto the stored object. A cart holding id A with 2, given A with 5, keeps
		// one entry with 5.
		if (shops.contains(bean)) {
			int index = shops.indexOf(bean);
			if (index >= 0) {
				shops.get(index).setNumber(bean.getNumber());
			}
		} else {

			shops.add(bean);
		}
		onUpdataShopCart();

	}

	/**
	 * 购物车减少商品(只能一次删一个)
	 */
	public void removeShopCart(BeGoods bean) {
		// Removes the first entry whose id equals bean's id, whatever its quantity.
		shops.remove(bean);
		onUpdataShopCart();
	}

	/**
	 * 返回商品的数量
	 */
	public int getGoodsNumber(BeGoods goods) {
		// Returns the quantity of the cart's own object, or 0 when no entry has this id.
		if (shops.contains(goods)) {
			int index = shops.indexOf(goods);
			if (index != -1) {
				return shops.get(index).getNumber();
			}
		}
		return 0;
	}

	/**
	 * 购物车清空
	 */
	public void cleanShopCart() {
		shops.clear();
		onUpdataShopCart();
	}

	/**
	 * 获取购物车总金额
	 */
	public double getSumPrice() {
		// Adds price times quantity for each item: 2.5 x 3 plus 1.2 x 2 gives 9.9, and an empty
		// cart gives 0.
		double sumPrice = 0;
		for (BeGoods s : shops) {

			sumPrice = PriceUtil.amountAdd(sumPrice, PriceUtil.amountMultiply(s.getShopPrice(), s.getNumber()).doubleValue()).doubleValue();
		}
		return sumPrice;
	}

	/**
	 * 获取商品列表的第几个
	 */
	public BeGoods getShopCart(int index) {
		return shops.get(index);
	}

	/**
	 * 获取购物车总价格的展示文字
	 */
	public Spanned getStrSumPrice() {
		Spanned s;
		// A non-empty cart shows the total between 共 and 元 through PriceUtil; an empty one shows
		// 购物车是空的 in gray.
		if (shops.size() > 0) {
			double sum = getSumPrice();
			s = PriceUtil.getAnewString("共", sum, "元");
		} else {
			SpannableString msp = new SpannableString("购物车是空的");
			s = msp;
			msp.setSpan(new ForegroundColorSpan(Color.GRAY),0, msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * 获取商品列表总数的展示
	 */
	public String getStrSumCount() {
		int c = getSumCount();
		// Counts distinct items, not quantities, and caps the text: 150 shows 100+, while exactly
		// 100 shows 100.
		return c > 100 ? "100+" : c + "";
	}

	public void onUpdataShopCart() {
		// Sent from the application context to any receiver listening for cart edits.
		context.sendBroadcast(new Intent(Constants.ACTION_BROAD_SHOPCART));
	}

	public double getMinMoney() {
		// The minimum order amount from the supermarket, or 0 when none is set.
		return supermarket == null ? 0 : supermarket.getSendPrice();
	}

	public double getDifference() {
		return difference;
	}

	public boolean isDifference() {
		// Side effect: when the total is below the minimum, the shortfall is stored for
		// getDifference, so a minimum of 20 and a total of 15.5 store 4.5. Otherwise difference
		// keeps its earlier value, so call this before getDifference.
		double sum = getSumPrice();
		if (getMinMoney() > sum) {
			difference = PriceUtil.amountSubtract(getMinMoney(), sum).doubleValue();
			return true;

		}
		return false;
	}

	public double getFee() {
		return supermarket == null ? 0 : supermarket.getFee();
	}

	/**
	 * 数据库保存购物车商品
	 * 
	 * @param isDeleteAll
	 *            是否删除所有购物车商品
	 */
	public void saveShopGart(boolean isDeleteAll) {
		DbManager db = x.getDb(FxDbUtil.getDaoConf());
		try {
			// Deletes either every stored cart row or only this supermarket's rows, then writes
			// the current list, so the stored rows for this store mirror the cart; with no
			// supermarket set, the filter uses the id of an empty BeSupermarket.
			if (isDeleteAll) {
				db.delete(BeDbGoods.class);
			} else {
				db.delete(BeDbGoods.class, WhereBuilder.b("companyId", "=", getSupermarket().getId()));
			}

			// An empty cart only deletes, which leaves no rows for this store.
			if (getSumCount() > 0) {
				List<BeDbGoods> dbGoodses = new ArrayList<BeDbGoods>();
				for (BeGoods tempgoods : shops) {
					BeDbGoods cache = new BeDbGoods();
					cache.toJson(tempgoods, getSupermarket().getId());
					dbGoodses.add(cache);
				}
				db.save(dbGoodses);
			}

		} catch (DbException e) {
			// Database errors are printed and not rethrown, so callers cannot tell whether the
			// save succeeded.
			e.printStackTrace();
		}
	}

	/**
	 * 清理删除数据库购物车商品
	 */
	public void deleteShopCart() {
		DbManager db = x.getDb(FxDbUtil.getDaoConf());
		try {
			db.delete(BeDbGoods.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回数据库当前商家购物车商品
	 */
	public List<BeGoods> getDbGoods() {
		List<BeGoods> list = new ArrayList<BeGoods>();
		// Without a supermarket nothing is read and an empty list is returned.
		if (supermarket != null) {
			DbManager db = x.getDb(FxDbUtil.getDaoConf());
			try {
				// Only rows saved under this supermarket's id are turned back into BeGoods.
				List<BeDbGoods> dbList = db.selector(BeDbGoods.class).where("companyId", "=", getSupermarket().getId()).findAll();
				if (dbList != null) {
					for (BeDbGoods dbGoods : dbList) {
						list.add(dbGoods.toBeGoods());
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
