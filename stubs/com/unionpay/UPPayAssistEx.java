// Stand-in for UnionPay's UPPayAssistEx (an outside billing SDK that can't be had here). A plain
// stand-in that always answers unpaid: it opens com.unionpay.uppay.PayActivity, which returns
// pay_result "cancel" unless test code sets its payResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the UnionPay payment.
 */
public class UPPayAssistEx {

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
        return 0;
    }
}
