/*
 * Global constants, plus a grid column count cached in a static field and backed by SpUtil
 * storage.
 */
package com.bralarex.supermarket.constant;

import android.content.Context;

import com.bralarex.supermarket.util.SpUtil;

public class AppInfo {

	/**
	 * 缓存引导影响次数
	 */
	public static final int WelNum = 1;

	/**
	 * 缓存数据库版本
	 */
	public static final int dbVersion = 4;

	private static int numColumns;

	public static int getGoodsNumColumns(Context ct) {
		// Zero means not loaded yet, so a stored zero is read again on every call.
		if (numColumns == 0) {
			SpUtil sp = new SpUtil(ct);
			numColumns = sp.getGoodsNum();
		}
		return numColumns;
	}

	public static void setGoodsNumColumns(Context ct, int column) {
		numColumns = column;
		SpUtil sp = new SpUtil(ct);
		sp.setGoodsNum(column);
	}
}
