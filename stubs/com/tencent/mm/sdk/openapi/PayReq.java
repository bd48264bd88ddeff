// Stand-in for the WeChat SDK's PayReq (an outside billing SDK that can't be had here). A plain
// stand-in: the stand-in IWXAPI never pays it.
package com.tencent.mm.sdk.openapi;

/**
 * A WeChat payment request.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
