// Stand-in for the WeChat SDK's IWXAPI (an outside billing SDK that can't be had here). A plain
// stand-in that always answers unpaid: it reports no WeChat app that supports its API unless
// test code sets WXAPIFactory.supported.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * WeChat API.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
