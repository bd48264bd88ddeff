package com.bralarex.zsdp.supermarket.constant;

/**
 * 通用常量
 */
public class Constants {

	/** Intent Key:_ids */
	public static final String key_id = "_ids";
	/** Intent Key:_title */
	public static final String key_title = "_title";
	/** Intent Key:_type */
	public static final String key_type = "_type";
	/** Intent Key:_url */
	public static final String key_url = "_url";
	/** Intent Key:_lng */
	public static final String key_lng = "_lng";
	/** Intent Key:_lat */
	public static final String key_lat = "_lat";
	/** Intent Key:_paytype */
	public static final String key_pay = "_paytype";
	/** Intent Key:_message */
	public static final String key_MESSAGE = "_message";
	
	/** Intent Object*/
	public static final String key_OBJECT = "_object";
	
	/**
	 * Sent by ShopCartInfo after every cart change.
	 */
	public static final String ACTION_BROAD_SHOPCART = "com.fxtx.supermarket.shopcart.edit";
	
	/**
	 * Sent by UserInfo on login and on logout.
	 */
	public static final String ACTION_BROAD_LOGIN = "com.fxtx.supermarket.login";
	public static final String ACTION_WX_BASEQEQ = "com.tbcs.supermarket.wx.baseqeq.jb";
}
