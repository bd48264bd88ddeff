// Stand-in for the WeChat SDK's BaseResp (an outside billing SDK that can't be had here). A plain
// stand-in: the answer the stand-in IWXAPI never gives, so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

/**
 * WeChat's answer: errCode 0 ok, -2 cancelled.
 */
public abstract class BaseResp {

    public int errCode;
}
