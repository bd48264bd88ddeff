/*
 * Static app-wide values: database name and version, WeChat settings, a UnionPay mode, and the
 * goods grid column count, kept in memory and persisted through SpUtil.
 */
package com.bralarex.zsdp.supermarket.constant;

import android.content.Context;

import com.bralarex.zsdp.supermarket.util.SpUtil;

public class AppInfo {

	public static final String dbName = "tbcs";
	public static final int dbVersion = 2;
	public static final int WelNum = 1;//启动界面图片数量

	/** 微信APP */
	public static int wxAppApi = 0;
	
	public static boolean isWxApp = false;
	
	public static final String unionMode = "00"; // 银联接口正式地址
	
	/** 每行显示商品数量，默认0 */
	private static int numColumns = 0;
	
	
	public static int getGoodsNumColumns(Context context) {
		// SpUtil is read only while the cached value is 0; if the stored value is also 0, every
		// call reads it again.
		if (numColumns == 0) {
			SpUtil sp = new SpUtil(context);
			numColumns = sp.getGoodsNum();
		}
		return numColumns;
	}

	public static void setGoodsNumColumns(Context context, int numColumns) {
		// Updates the cache and the stored value together, so later getGoodsNumColumns calls
		// return it without reading SpUtil.
		AppInfo.numColumns = numColumns;
		SpUtil sp = new SpUtil(context);
		sp.setGoodsNum(numColumns);
	}
	
}
