/*
 * Drives the cart screen end to end: each test builds a cart through cart(), walks from
 * ShopCartActivity to SettlementActivity and then to order details or a payment screen, and reads
 * the order back with Screens.post to compare it with what the screens show. cart() logs a fresh
 * phone number in, which sets userId. It then optionally creates an address, loads a supermarket
 * and its goods into the ShopCartInfo singleton, and builds the activity only after that.
 * Activities started for a result get their answer back only through returnResult, and clicks go
 * through click, which first lets a second pass on the main looper.
 */
package com.bralarex.zsdp.supermarket.activity.shopcart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.action.HttpAction;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.adds.AddsActivity;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.opinion.OpinionActivity;
import com.bralarex.zsdp.supermarket.activity.order.OrderDetaileActivity;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Cart and checkout, from ShopCartActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartActivityTest {

    /**
     * The Robolectric application, handed to the ShopCartInfo and UserInfo singletons.
     */
    private Application app;
    /**
     * Set by login inside cart(), so address() and the order-list posts work only after cart() has
     * run.
     */
    private String userId;

    @After
    public void settle() {
        // Runs after every test, even one that fails.
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Called before setUp reads the application and before any test posts.
        Screens.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cashOrderShowsServerAmounts() throws Exception {
        // Supermarket of companyId 1 and the first three goods of catId 102, in quantities 2, 1
        // and 1.
        ShopCartActivity cart = cart(null, "Road 1", 2, 1, 1);
        ((ListView) cart.findViewById(R.id.listview)).getChildAt(2).findViewById(R.id.im_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.waitUntil(() -> text(cart, R.id.tv_GoodsCount).equals(cart.getString(R.string.text_count, 2)));
        // The total comes from the server's prices for the two goods left, in quantities 2 and 1,
        // so it changes if those prices change.
        assertEquals("共￥32.30元", text(cart, R.id.tv_SumMoney));
        // The note typed in OpinionActivity reaches the cart only after returnResult hands back
        // its result.
        click(cart, R.id.ll_message);
        OpinionActivity note = Screens.open(OpinionActivity.class);
        ((EditText) note.findViewById(R.id.et_opinion)).setText("ring twice");
        note.getActionBar().getCustomView().findViewById(R.id.bar_next).performClick();
        returnResult(cart, note);
        click(cart, R.id.referOrder);
        // No pay item is clicked, so the order goes with the settlement screen's default, which
        // the details later show as 货到付款.
        click(Screens.open(SettlementActivity.class), R.id.btn_order);
        OrderDetaileActivity details = Screens.open(OrderDetaileActivity.class);
        // The supermarket name filling in marks the details as loaded.
        Screens.waitUntil(() -> text(details, R.id.tv_superName).length() > 0);

        // The "_ids" extra of the details screen holds the order id that is looked up on the
        // server.
        JsonObject order = order(details.getIntent().getStringExtra("_ids"));
        assertEquals(32.3, order.get("goodsAmount").getAsDouble(), 0.001);
        String shown = Screens.texts(details.getWindow().getDecorView());
        // Each server amount must appear on the screen with two decimals, e.g. 32.3 as "￥32.30元".
        for (String k : new String[]{"goodsAmount", "shippingFee", "orderAmount"}) {
            assertTrue(k, shown.contains(String.format("￥%.2f元", order.get(k).getAsDouble())));
        }
        assertTrue(shown.contains("货到付款\n") && shown.contains("ring twice\n"));
        // A placed order empties the stored cart and closes the cart screen.
        assertEquals(0, ShopCartInfo.getInstance(app).getSumCount());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void noAddressSendsNothing() throws Exception {
        // No address is created, so the new user has none to show.
        ShopCartActivity cart = cart(null, null, 1);
        // Waits for the latest dialog to close before the click.
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(cart, R.id.referOrder);
        assertEquals(cart.getString(R.string.hind_adds), ShadowToast.getTextOfLatestToast());
        // A missing address gives only the toast; no screen is started.
        assertNull(Screens.nextStarted());
    }

    /** A picked address, and UnionPay (its number by key 26) whose stand-in answers unpaid. */
    @Test
    public void onlinePayLeftUnpaid() throws Exception {
        ShopCartActivity cart = cart(null, "Road A", 2, 1);
        // Created after the screen already shows Road A, so Road B reaches the cart only by being
        // picked in AddsActivity.
        address("Road B");
        click(cart, R.id.ic_adds);
        AddsActivity adds = Screens.open(AddsActivity.class);
        ListView list = (ListView) adds.findViewById(R.id.xlistview);
        // Waits until the list has filled; position 1 is expected to be Road B, as the check after
        // returnResult confirms.
        Screens.waitUntil(() -> list.getAdapter().getCount() > 3);
        list.performItemClick(null, 1, 1);
        returnResult(cart, adds);
        assertEquals("Road B", text(cart, R.id.tv_adds));

        click(cart, R.id.referOrder);
        SettlementActivity settle = Screens.open(SettlementActivity.class);
        click(settle, R.id.item_yl);
        click(settle, R.id.btn_order);
        // The pay screen's result goes back to the settlement screen, not to the cart.
        PayActivity union = Screens.open(PayActivity.class);
        returnResult(settle, union);
        // The user is new in this test, so the first entry of its order list is the order just
        // placed.
        JsonObject order = order(Screens.post(HttpAction.key_order_list, "userId=" + userId).getAsJsonArray("list")
                .get(0).getAsJsonObject().get("id").getAsString());
        // The tn extra of the UnionPay intent is the order number with "2" in front.
        assertEquals("2" + order.get("orderSn").getAsString(), union.getIntent().getStringExtra("tn"));
        assertEquals("Road B", order.get("address").getAsString());
        assertEquals(6, order.get("orderStatus").getAsInt());
        assertEquals("3", order.get("payName").getAsString());
        Dialog d = ShadowDialog.getLatestDialog();
        // An unpaid answer leaves the settlement screen open with no FxDialog showing.
        assertFalse(settle.isFinishing() || d instanceof FxDialog && d.isShowing());
        assertEquals("支付", text(settle, R.id.btn_order));
        // The cart keeps both goods while the order stays unpaid.
        assertEquals(2, ShopCartInfo.getInstance(app).getSumCount());
    }

    /** Answer flags 5 (cash only now) and 3 (fee changed: confirm, and the order goes again). */
    @Test
    public void changedTermsAnswers() throws Exception {
        // A current company record with payStatus and fee overwritten, so the supermarket the cart
        // carries disagrees with the server's.
        JsonObject stale = Screens.post(HttpAction.key_cmp_category, "companyId=3").getAsJsonObject("company");
        stale.addProperty("payStatus", 1);
        stale.addProperty("fee", 1);
        // cart() takes the goods list by stale's own id, so the goods are those of companyId 3.
        click(cart(stale, "Road 3", 2), R.id.referOrder);
        SettlementActivity settle = Screens.open(SettlementActivity.class);
        click(settle, R.id.item_zfb);
        click(settle, R.id.btn_order);
        // The first try hides item_zfb and shows a toast saying the shop takes only 货到付款.
        Screens.waitUntil(() -> settle.findViewById(R.id.item_zfb).getVisibility() == View.GONE);
        assertEquals("该超市只支持货到付款", ShadowToast.getTextOfLatestToast());
        // The second try meets the fee change, shown in an FxDialog; button1 confirms it and the
        // order is sent again.
        click(settle, R.id.btn_order);
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FxDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("配送价已经调整为￥0.00"));
        d.findViewById(android.R.id.button1).performClick();
        JsonObject order = order(Screens.open(OrderDetaileActivity.class).getIntent().getStringExtra("_ids"));
        // The order carries the server's fee of 0, not the 1 that the stale record held.
        assertEquals(0, order.get("shippingFee").getAsDouble(), 0);
        assertEquals("0", order.get("payName").getAsString());
    }

    /** Answer flag 3 for a changed fee, confirmed: WeChat Pay is asked for the new total. */
    @Test
    public void changedFeeConfirmedPaysTheNewTotal() throws Exception {
        // Only fee is overwritten here, so the pay setting stays as the server has it.
        JsonObject stale = Screens.post(HttpAction.key_cmp_category, "companyId=1").getAsJsonObject("company");
        stale.addProperty("fee", 1);
        // A static flag that outlives the test; the finally block sets it back so later tests see
        // false.
        WXAPIFactory.supported = true;
        try {
            click(cart(stale, "Road 4", 3), R.id.referOrder);
            SettlementActivity settle = Screens.open(SettlementActivity.class);
            click(settle, R.id.item_wx);
            click(settle, R.id.btn_order);
            Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FxDialog);
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            // total_fee falls back to 0 when the extra is missing, which would fail the comparison
            // below.
            double paid = Screens.open(com.bralarex.framework.pay.wx.PayActivity.class).getIntent().getDoubleExtra("total_fee", 0);
            JsonObject order = order(Screens.post(HttpAction.key_order_list, "userId=" + userId).getAsJsonArray("list")
                    .get(0).getAsJsonObject().get("id").getAsString());
            // The server's fee of 3 replaced the stale 1, and the WeChat amount matches the order
            // total that includes it.
            assertEquals(3, order.get("shippingFee").getAsDouble(), 0);
            assertEquals(order.get("orderAmount").getAsDouble(), paid, 0.001);
        } finally {
            WXAPIFactory.supported = false;
        }
    }

    /** Logs in, adds the address (none if null), fills the cart and opens it. */
    private ShopCartActivity cart(JsonObject shop, String address, int... numbers) throws Exception {
        login();
        // The address exists before the screen is built, so the screen can load it.
        if (address != null) address(address);
        if (shop == null) shop = Screens.post(HttpAction.key_cmp_category, "companyId=1").getAsJsonObject("company");
        ShopCartInfo.getInstance(app).setSupermarket(new Gson().fromJson(shop, BeSupermarket.class));
        // The goods are chosen by the shop's own id, so a stale record passed in still gets that
        // shop's goods.
        JsonArray goods = Screens.post(HttpAction.key_goods_list, "catId=102&companyId=" + shop.get("id").getAsString())
                .getAsJsonArray("goodsList");
        for (int i = 0; i < numbers.length; i++) {
            BeGoods g = new Gson().fromJson(goods.get(i), BeGoods.class);
            g.setNumber(numbers[i]);
            ShopCartInfo.getInstance(app).addShopCart(g);
        }
        // setup() takes the activity through create, start and resume.
        ShopCartActivity screen = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        if (address != null) Screens.waitUntil(() -> address.equals(text(screen, R.id.tv_adds)));
        return screen;
    }

    /** Logs a new phone in through LoginActivity, reading the SMS code the server prints. */
    private void login() {
        // For example, nanoTime 123456789012 gives 123456789012 % 100000000 = 56789012, so the
        // phone is "13956789012"; %08d pads shorter remainders with zeros.
        Screens.login(String.format("139%08d", System.nanoTime() % 100000000));
        userId = UserInfo.getInstance(app).getUserId();
    }

    private void address(String address) throws Exception {
        // Adds an address for the logged-in user with a fixed consignee and mobile; call it only
        // after login.
        Screens.post(HttpAction.key_add_create, "userId=" + userId + "&consignee=Wang&mobile=13900000000&address=" + address);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a second on from the last click (the pay button ignores quicker ones). */
    private static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /**
     * Takes the next intent the caller started for a result and hands it back with the started
     * screen's result code and data. Each call consumes one such start, so calls must follow the
     * order in which the screens were started.
     */
    private static void returnResult(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Reads result.orderInfo from the order-info answer for the given id.
     */
    private static JsonObject order(String id) throws Exception {
        return Screens.post(HttpAction.key_order_info, "orderId=" + id).getAsJsonObject("result").getAsJsonObject("orderInfo");
    }
}
