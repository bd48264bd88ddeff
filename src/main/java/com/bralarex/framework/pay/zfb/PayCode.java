/*
 * Maps an Alipay or WeChat payment result code to a Chinese message for display; an unknown code
 * or null gives the generic failure text.
 */
package com.bralarex.framework.pay.zfb;

/**
 * 支付失败码的说明
 */
public class PayCode {

    public String getCode(String code) {
        if ("4000".equals(code)) return "订单支付失败";
        if ("6001".equals(code)) return "用户中途取消";
        if ("6002".equals(code)) return "网络连接出错";
        if ("8000".equals(code)) return "正在处理中";
        if ("-1".equals(code)) return "微信支付出错";
        if ("-3".equals(code)) return "微信支付请求发送失败";
        if ("-4".equals(code)) return "微信支付授权被拒绝";
        if ("-5".equals(code)) return "微信版本不支持支付";
        return "支付失败";
    }
}
