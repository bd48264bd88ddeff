package com.bralarex.framework.pay;

/**
 * 支付结果回调
 */
public interface OnPayStatus {

    /**
     * @param status 0 成功，-1 失败（value 为错误码），1 取消，2 处理中
     */
    void onStatus(int status, String value);
}
