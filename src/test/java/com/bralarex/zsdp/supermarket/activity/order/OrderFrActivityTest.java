/*
 * Logs in a new user before each test, gives that user a delivery address, and creates orders
 * through the order request, then walks the order tabs and the order detail screen. An order moves
 * between statuses either by the detail's action button or by AppServer.setOrderStatus. After each
 * move the tests check which tab the pager lands on, once the result is handed back with back.
 * list finds a tab's ListView by the title stored in each fragment's arguments and returns null
 * until that page's view exists, so callers poll it through Screens.waitUntil. Each test ends with
 * Screens.settle.
 */
package com.bralarex.zsdp.supermarket.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bralarex.framework.widgets.scrolltitle.ScrollTitleBar;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.shopcart.SettlementActivity;
import com.bralarex.zsdp.supermarket.bean.BeTitle;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The order tabs, the order detail's actions by status, and deleting a cancelled order. */
@RunWith(RobolectricTestRunner.class)
public class OrderFrActivityTest {

    /**
     * Static because JUnit builds a new instance for each test; each login takes the next suffix.
     */
    private static int phones;
    /**
     * Set by login and used in the order bodies built in order.
     */
    private String userId, addressId;

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void login() throws Exception {
        Screens.server();
        // For example, the third login uses 13914010003; %04d keeps the phone at 11 digits for up
        // to 9999 logins.
        String phone = "1391401" + String.format("%04d", ++phones);
        Screens.login(phone);
        userId = UserInfo.getInstance(RuntimeEnvironment.getApplication()).getUserId();
        // Key 5 creates an address; its id becomes the userAddressId of every order.
        addressId = Screens.post(5, "userId=" + userId + "&consignee=Li&mobile=" + phone + "&address=Road+14")
                .getAsJsonObject("userAddress").get("id").getAsString();
    }

    /** Orders two 纯牛奶 at supermarket 1 (key 11); payName 0 cash (待确认), 2 Alipay (待支付). */
    private String order(int payName) throws Exception {
        // The JSON is written with single quotes and turned into double quotes afterwards, so no
        // text value may hold a quote of its own.
        JsonObject r = Screens.post(11, ("{'userId':'" + userId + "','companyId':'1','userAddressId':'" + addressId + "','payName':" + payName
                + ",'dispatchedRange':20,'dispatchedmoney':3,'message':'ring twice','goodsList':[{'goodsId':'g1001','goodsNum':2}]}")
                .replace('\'', '"'));
        // flag 1 marks success; if the flag differs, the message shows the whole response.
        assertEquals(r.toString(), 1, r.get("flag").getAsInt());
        return r.get("orderId").getAsString();
    }

    /** The list of the tab with this title, once its page exists. */
    private static ListView list(OrderFrActivity tabs, String title) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager must carry a BeTitle under "_object"; the view check
            // skips pages the pager has not built yet.
            if (((BeTitle) f.getArguments().getSerializable("_object")).getTitle().equals(title) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.xlistview);
            }
        }
        // null means the page is not built yet, and callers wait rather than fail.
        return null;
    }

    /** Waits for the tab's list to show the text, then clicks its first order; the detail once loaded. */
    private static OrderDetaileActivity openFirst(OrderFrActivity tabs, String title, String text) {
        // A one-element array lets the lambda store the found list for use after the wait.
        ListView[] l = new ListView[1];
        Screens.waitUntil(() -> (l[0] = list(tabs, title)) != null && Screens.texts(l[0]).contains(text));
        // Child 1 and position 1 are taken as the first order row.
        l[0].performItemClick(l[0].getChildAt(1), 1, 0);
        return loaded(Screens.open(OrderDetaileActivity.class));
    }

    private static OrderDetaileActivity loaded(OrderDetaileActivity d) {
        // The detail counts as loaded once its container shows the 订单号 label.
        Screens.waitUntil(() -> Screens.texts(d.findViewById(R.id.detaile_ll)).contains("订单号"));
        return d;
    }

    /** Waits for the detail to close and hands its result back to the tabs. */
    private static void back(OrderFrActivity tabs, OrderDetaileActivity detail) {
        Screens.waitUntil(detail::isFinishing);
        // The tabs act on this result, which is why the pager page is asserted after each call.
        shadowOf(tabs).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void orderSeenUnderItsTabCancelledAndDeleted() throws Exception {
        order(0);
        OrderFrActivity tabs = Robolectric.buildActivity(OrderFrActivity.class).setup().get();
        Screens.waitUntil(() -> Screens.texts(list(tabs, "全部")).contains("纯牛奶"));
        ScrollTitleBar bar = (ScrollTitleBar) tabs.findViewById(R.id.scrollTitleBar);
        // The title bar shows the tab's title and its order count, one per line, so one order
        // awaits confirmation.
        assertEquals("待确认\n1\n", Screens.texts(bar.getTitleBar(2)));
        bar.getTitleBar(2).performClick();
        OrderDetaileActivity detail = openFirst(tabs, "待确认", "纯牛奶");
        String shown = Screens.texts(detail.getWindow().getDecorView());
        // 75.00 is 72.00 plus the dispatchedmoney of 3 sent by order.
        for (String s : new String[]{"纯牛奶 250ml×12盒", "×2份", "Road 14", "ring twice", "货到付款", "72.00", "75.00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        Button action = (Button) detail.findViewById(R.id.btn_detaile);
        assertEquals("取消订单", action.getText().toString());
        // Cancelling finishes the detail with a result for the tabs.
        action.performClick();
        back(tabs, detail);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.content_pager);
        // After a cancel the tabs move to page 7, whose title 已取消 is looked up next.
        assertEquals(7, pager.getCurrentItem());
        ListView cancelled = list(tabs, "已取消");
        Screens.waitUntil(() -> cancelled.getChildCount() > 1 && Screens.texts(cancelled).contains("纯牛奶"));
        ((SwipeLayout) cancelled.getChildAt(1).findViewById(R.id.swipe)).open();
        cancelled.getChildAt(1).findViewById(R.id.trash).performClick();
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Waits on the same list view that the delete refreshes in place.
        Screens.waitUntil(() -> !Screens.texts(cancelled).contains("纯牛奶"));
    }

    private static OrderDetaileActivity detail(String id) {
        // Opens a detail directly, with the order id under "_ids", without going through the tabs.
        return loaded(Robolectric.buildActivity(OrderDetaileActivity.class, new Intent().putExtra("_ids", id)).setup().get());
    }

    private static String action(Activity detail) {
        View v = detail.findViewById(R.id.btn_detaile);
        // A hidden button reads as "", so "" means the status offers no action.
        return v.getVisibility() == View.VISIBLE ? ((Button) v).getText().toString() : "";
    }

    /** Confirmed: cancel; cancelled: nothing; delivering: confirm receipt; unpaid: cancel or pay. */
    @Test
    public void eachStatusAllowsItsAction() throws Exception {
        // Two cash orders and one Alipay order; the first two are moved straight to statuses 1 and
        // 2 on the server.
        String confirmed = order(0), delivering = order(0), unpaid = order(2);
        AppServer.setOrderStatus(confirmed, 1);
        AppServer.setOrderStatus(delivering, 2);
        assertEquals("确认收货", action(detail(delivering)));
        OrderDetaileActivity d = detail(confirmed);
        assertEquals("取消订单", action(d));
        d.findViewById(R.id.btn_detaile).performClick();
        Screens.waitUntil(d::isFinishing);
        // The cancel result carries _type 4, and -1 would show that the extra is missing.
        assertEquals(4, shadowOf(d).getResultIntent().getIntExtra("_type", -1));
        // Reopened after the cancel, the same order shows no action and a cancel time.
        d = detail(confirmed);
        assertEquals("", action(d));
        assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("取消时间"));

        // Unpaid by Alipay, paid in cash instead: key 23 changes the pay type, the order awaits confirmation.
        d = detail(unpaid);
        assertEquals("取消订单", action(d));
        TextView pay = (TextView) d.getWindow().getDecorView().findViewById(R.id.bar_next);
        assertEquals("付款", pay.getText().toString());
        pay.performClick();
        SettlementActivity settle = Screens.open(SettlementActivity.class);
        settle.findViewById(R.id.item_cash).performClick();
        // Submitting opens a new detail screen, which is fetched and waited on below.
        settle.findViewById(R.id.btn_order).performClick();
        String shown = Screens.texts(loaded(Screens.open(OrderDetaileActivity.class)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("待确认") && shown.contains("货到付款"));
    }

    @Test
    public void confirmThenEvaluateReachesCompleted() throws Exception {
        // Status 2 puts the order under 配送中, which is title bar index 4.
        AppServer.setOrderStatus(order(0), 2);
        OrderFrActivity tabs = Robolectric.buildActivity(OrderFrActivity.class).setup().get();
        ((ScrollTitleBar) tabs.findViewById(R.id.scrollTitleBar)).getTitleBar(4).performClick();
        OrderDetaileActivity detail = openFirst(tabs, "配送中", "纯牛奶");
        // For a delivering order, the action confirms receipt.
        detail.findViewById(R.id.btn_detaile).performClick();
        back(tabs, detail);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.content_pager);
        // Confirming moves the order to 待评价, which is pager page 5.
        assertEquals(5, pager.getCurrentItem());
        detail = openFirst(tabs, "待评价", "纯牛奶");
        detail.findViewById(R.id.btn_detaile).performClick();
        // The evaluate dialog has a rating bar and a text field; button1 submits both.
        Dialog eval = ShadowDialog.getLatestDialog();
        ((RatingBar) eval.findViewById(R.id.eval_rating)).setRating(4);
        ((EditText) eval.findViewById(R.id.eval_et)).setText("fresh milk");
        eval.findViewById(android.R.id.button1).performClick();
        back(tabs, detail);
        // After the evaluation the pager shows 已完成 at page 6.
        assertEquals(6, pager.getCurrentItem());
        detail = openFirst(tabs, "已完成", "纯牛奶");
        assertEquals("", action(detail));
        // An exact match: the rating of 4 set in the dialog is shown back on the completed detail.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.view_rating)).getRating(), 0f);
        String shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("fresh milk") && shown.contains("已完成") && shown.contains("完成时间"));
    }
}
