// Stand-in for the WeChat SDK's WXAPIFactory (an outside billing SDK that can't be had here). A
// plain stand-in that always answers unpaid: its IWXAPI reports no WeChat app that supports the
// API; only test code may set supported, and even then no payment is ever answered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the IWXAPI.
 */
public class WXAPIFactory {

    /** Whether a WeChat app that supports the API is there; set by tests only. */
    public static boolean supported = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return supported;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return supported;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supported ? 0x21020001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return supported;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
