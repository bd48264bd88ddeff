/*
 * Runs SettlementActivity under Robolectric along two payment paths and reads the message of the
 * latest dialog. settlement builds an order with id "1", a serial ending in the pay type and that
 * pay name, then starts the screen with the _type, _paytype and _object extras. The first test
 * sets PayTask.resultStatus before clicking btn_order and expects the success question. The second
 * starts PayActivity directly and expects PayCode's text for "-5". After each test, Screens.settle
 * runs and the static status is set back to "6001", so one test's value cannot reach the next.
 */
package com.bralarex.framework.pay;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralarex.framework.pay.wx.PayActivity;
import com.bralarex.framework.pay.zfb.PayCode;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.shopcart.SettlementActivity;
import com.bralarex.zsdp.supermarket.bean.BeOrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pay results reaching SettlementActivity's dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @After
    public void unpaid() {
        Screens.settle();
        // resultStatus is static, so it is restored here rather than per test.
        PayTask.resultStatus = "6001";
    }

    /** SettlementActivity paying an existing order of the given pay type. */
    private SettlementActivity settlement(String payName) {
        BeOrderInfo order = new BeOrderInfo();
        order.setId("1");
        order.setOrderSn("20240101000000" + payName);
        order.setPayName(payName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class)
                .putExtra("_type", 1).putExtra("_paytype", 1).putExtra("_object", order);
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }

    private String shownMessage() {
        // Polls through Screens.waitUntil until the latest dialog exists and is showing, so a
        // dialog opened after the click returns is still caught.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform's android.R.id.message TextView. A dialog without that view fails
        // here with a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void alipayPaidShowsSuccess() {
        PayTask.resultStatus = "9000";
        // Pay name "2" sends the click down the Alipay path, using the status set just above.
        settlement("2").findViewById(R.id.btn_order).performClick();
        assertEquals("订单支付成功！是否到订单详情中查询？", shownMessage());
    }

    @Test
    public void wechatWithoutAppShowsFailure() {
        settlement("1");
        Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("_title", "1").putExtra("total_fee", 1.0)).setup();
        // The expected text comes from PayCode itself, so the test follows any change to that
        // mapping.
        assertEquals(new PayCode().getCode("-5"), shownMessage());
    }
}
