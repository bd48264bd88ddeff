/*
 * Sends two order-editing POST requests and reports each outcome to the listener held by the
 * Requst base class. Each call tags the request with the inherited activity and sends the current
 * user's id, the order id and the new value as form parameters to a path from HttpAction. The
 * reply ends in onRequstSuccess or onRequstFailure, carrying the caller's flag so one listener can
 * tell several requests apart. A reply counts as success only when its head flag equals 1; any
 * other flag passes the server's message on as the failure.
 */
package com.bralarex.zsdp.supermarket.http;

import android.app.Activity;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.Requst;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.ifs.OnRequstListener;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.squareup.okhttp.Request;

public class OrderStatus extends Requst {

	public OrderStatus(Activity activity, OnRequstListener listener) {
		super(activity, listener);
	}

	/**
	 * 修改订单的状态
	 **/
	public void httpOrderStatus(final int flag, String id, final int orderstatus) {
		new OkHttpRequest.Builder().tag(activity)
				.addParams("userId", UserInfo.getInstance(activity).getUserId())
				.addParams("id", id).addParams("orderStatus", orderstatus + "").url(actionUtil.getHttpPath(HttpAction.key_order_update))
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// Transport errors, such as a dropped connection, reach the listener as
						// the text built by ErrorCode, through the same failure path as a
						// server-side rejection.
						onRequst.onRequstFailure(flag, ErrorCode.error(e));
					}

					@Override
					public void onResponse(String response) {
						HeadJson json = new HeadJson(response);
						if (json.getFlag() == 1) {
							// Returns the status that was sent, so the listener knows which state
							// the order is now in without parsing the reply.
							onRequst.onRequstSuccess(flag, orderstatus);
						} else {
							onRequst.onRequstFailure(flag, json.getMsg());
						}

					}
				});
	}

	/**
	 * 修改支付类型
	 **/
	public void httpOrderPayName(final int flag, String id, final int payName) {
		new OkHttpRequest.Builder().tag(activity)
				.addParams("userId", UserInfo.getInstance(activity).getUserId())
				.addParams("orderId", id).addParams("payName", payName + "").url(actionUtil.getHttpPath(HttpAction.key_order_edit))
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						onRequst.onRequstFailure(flag, ErrorCode.error(e));
					}

					@Override
					public void onResponse(String response) {
						HeadJson json = new HeadJson(response);
						if (json.getFlag() == 1) {
							// Unlike the status update, success here carries no value; the
							// listener gets null.
							onRequst.onRequstSuccess(flag, null);
						} else {
							onRequst.onRequstFailure(flag, json.getMsg());
						}

					}
				});
	}

}
