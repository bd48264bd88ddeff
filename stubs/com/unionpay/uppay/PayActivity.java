// Stand-in for UnionPay's payment screen (an outside billing SDK that can't be had here). A plain
// stand-in that always answers unpaid: it returns pay_result "cancel"; only test code may set
// payResult to "success" or "fail".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * UnionPay payment screen.
 */
public class PayActivity extends Activity {

    /** The pay_result it returns; set by tests only. */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
