/*
 * Keys for passing values between screens, and the two broadcast actions sent on login state
 * changes and cart edits.
 */
package com.bralarex.supermarket.constant;

public class Constants {
	public static final String key_MESSAGE = "_message", key_id = "_ids",
			key_OBJECT = "_object", key_url = "_url", key_title = "_title", key_type = "_type",key_lat = "_lat",key_lng = "_lng";
	// 全局登录广播
	public final static String ACTION_BROAD_LOGIN = "com.fxtx.supermarket.login";
	// 購物車編輯廣播
	public final static String ACTION_BROAD_SHOPCART = "com.fxtx.supermarket.shopcart.edit";

}
