// Stand-in for the WeChat SDK's BaseReq (an outside billing SDK that can't be had here). A plain
// stand-in: a request the stand-in IWXAPI never pays.
package com.tencent.mm.sdk.openapi;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {
}
