// Stand-in for the Alipay SDK's PayTask (an outside billing SDK that can't be had here). A plain
// stand-in that always answers unpaid (resultStatus 6001, cancelled); only test code may set
// resultStatus to another answer, such as 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay pay call.
 */
public class PayTask {

    /** The answer of every pay call; set by tests only. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; blocks, so call it off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
