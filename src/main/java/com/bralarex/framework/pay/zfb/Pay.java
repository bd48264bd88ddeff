/*
 * Starts an Alipay payment: pay() builds the quoted key="value" order string, runs the blocking
 * PayTask on a new thread, and then switches to the activity's UI thread to call OnPayStatus. The
 * resultStatus code from the SDK result is mapped to the status numbers that OnPayStatus defines.
 */
package com.bralarex.framework.pay.zfb;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.pay.OnPayStatus;

import java.util.Locale;

/**
 * 支付宝支付：SDK 调用在子线程，结果在主线程回调。
 */
public class Pay {

    private Activity activity;
    private OnPayStatus onPayStatus;

    public Pay(Activity activity, OnPayStatus onPayStatus) {
        this.activity = activity;
        this.onPayStatus = onPayStatus;
    }

    /**
     * @param subject 商品名称
     * @param body    商品详情
     * @param sn      订单号
     * @param amount  金额（元）
     */
    public void pay(String subject, String body, String sn, double amount) {
        // Locale.US keeps a dot as the decimal point, e.g. 12.5 gives total_fee="12.50" on any
        // device locale.
        final String orderInfo = "out_trade_no=\"" + sn + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", amount)
                + "\"&notify_url=\"" + HttpAction.getInstance().getHttpPath(HttpAction.key_pay_zfb)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // PayTask.pay blocks until the user finishes in Alipay, so it must run off the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                final String status = resultStatus(new PayTask(activity).pay(orderInfo, true));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 is success, 8000 is still processing, 6001 is a user cancel;
                        // anything else, including "", is failure, with the code as value.
                        if ("9000".equals(status)) onPayStatus.onStatus(0, status);
                        else if ("8000".equals(status)) onPayStatus.onStatus(2, status);
                        else if ("6001".equals(status)) onPayStatus.onStatus(1, status);
                        else onPayStatus.onStatus(-1, status);
                    }
                });
            }
        }.start();
    }

    /** 取出 resultStatus={xxxx} 中的 xxxx */
    private String resultStatus(String result) {
        // A null result or one without the marker gives "", which the caller reports as a failure.
        int i = result == null ? -1 : result.indexOf("resultStatus={");
        if (i < 0) return "";
        i += "resultStatus={".length();
        // For "resultStatus={9000};memo={}" this returns "9000".
        return result.substring(i, result.indexOf('}', i));
    }
}
