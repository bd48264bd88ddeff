// Stand-in for the WeChat SDK's IWXAPIEventHandler (an outside billing SDK that can't be had
// here). A plain stand-in; the stand-in IWXAPI never calls it, so no payment is ever answered.
package com.tencent.mm.sdk.openapi;

/**
 * Receives WeChat's requests and answers.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
