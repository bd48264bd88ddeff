/*
 * Tests MainActivity for a store chosen in LocationSupListActivity: the category menus, the goods
 * grid, and the cart bar with its minimum-order rule. It also covers switching stores, restoring
 * saved carts, category filtering of stored goods, and a failed pull-to-refresh. openStore picks a
 * store and waits for its goods. page and goods find the visible MainFr page and its grid, and
 * return an empty GridView while none is shown, so wait conditions can poll them before the page
 * exists. bar runs the looper once and then reads the cart bar as "count|sum|button".
 */
package com.bralarex.zsdp.supermarket.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.db.DbManager;
import com.bralarex.framework.db.x;
import com.bralarex.framework.widgets.PullToRefreshView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.main.fr.MainFr;
import com.bralarex.zsdp.supermarket.activity.mysup.AddSuperActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.LocationSupListActivity;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.AppInfo;
import com.bralarex.zsdp.supermarket.util.FxDbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen of the stand-in server's store 1 (minimum order 20.00; 橙汁 12.00, 纯牛奶 36.00). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // AppInfo's column count outlives a test too: one goods column.
        AppInfo.setGoodsNumColumns(RuntimeEnvironment.getApplication(), 1);
    }

    private static MainActivity openNearest() {
        return openStore(null);
    }

    /** Picks a store, the nearest if name is null, in LocationSupListActivity, as the app does, and waits for its goods. */
    private static MainActivity openStore(String name) {
        // The list is built directly, as the app shows it, with the default location fix.
        LocationSupListActivity list = Robolectric.buildActivity(LocationSupListActivity.class).setup().get();
        ListView lv = list.getView(R.id.listview);
        // More than two entries means at least one store besides the entries before and after the
        // stores.
        Screens.waitUntil(() -> lv.getAdapter().getCount() > 2);
        // Position 1 is the first and nearest store; the loop moves on until the name matches.
        int pos = 1;
        while (name != null && !name.equals(((BeSupermarket) lv.getItemAtPosition(pos)).getName())) {
            pos++;
        }
        // No row view is passed; the position alone selects the store.
        lv.performItemClick(null, pos, pos);
        MainActivity main = Screens.open(MainActivity.class);
        // The grid gets children only once the store's goods have loaded and been laid out.
        Screens.waitUntil(() -> goods(main).getChildCount() > 0);
        return main;
    }

    /** The page on show. */
    private static View page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a MainFr whose hint marks it visible and whose view exists counts as the page
            // on show.
            if (f instanceof MainFr && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        // An empty GridView stands for no page: findViewById on it returns null, so goods() yields
        // an empty grid instead of failing.
        return new GridView(main);
    }

    private static GridView goods(MainActivity main) {
        View grid = page(main).findViewById(R.id.gridview_goods);
        return grid == null ? new GridView(main) : (GridView) grid;
    }

    /** The cart bar: count, sum, button. */
    private static String bar(MainActivity main) {
        // Runs the looper once so that posted cart updates show before the texts are read.
        Screens.waitUntil(() -> true);
        return main.<TextView>getView(R.id.shopCartCount).getText() + "|" + main.<TextView>getView(R.id.shopCartSumMoney).getText()
                + "|" + main.<TextView>getView(R.id.shopCartContinue).getText();
    }

    @Test
    public void categoriesGoodsAndCartBar() {
        MainActivity main = openNearest();
        String screen = Screens.texts(main.getWindow().getDecorView());
        // The screen lists the top categories first, then the sub-categories of the first one,
        // starting with 全部.
        assertTrue(screen, screen.contains("便民超市(王府井店)\n") && screen.startsWith("乳品饮料\n休闲零食\n粮油调味\n日用百货\n全部\n牛奶\n酸奶\n饮料\n"));
        assertTrue(screen, screen.contains("纯牛奶 250ml×12盒\n已售11份\n￥36.00\n-\n0\n+\n"));
        // With an empty cart, the whole 20.00 minimum is still to reach.
        assertEquals("0|购物车是空的|还差20.00元起送", bar(main));

        // The sub-category 饮料; + on its 橙汁 stays below the minimum.
        ListView menu = (ListView) page(main).findViewById(R.id.listview_menu);
        // Menu position 3 is the fourth entry, after 全部, 牛奶 and 酸奶.
        menu.performItemClick(null, 3, 3);
        Screens.waitUntil(() -> Screens.texts(goods(main)).startsWith("橙汁"));
        goods(main).getChildAt(0).findViewById(R.id.countAdd).performClick();
        // One item at 12.00 leaves 20.00 − 12.00 = 8.00 to the minimum, so checkout stays
        // disabled.
        assertEquals("1|共￥12.00元|还差8.00元起送", bar(main));
        assertFalse(main.getView(R.id.shopCartContinue).isClickable());

        // The goods dialog from its image, with a typed quantity, reaches the minimum.
        goods(main).getChildAt(0).findViewById(R.id.im_goods).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.goodCounts)).setText("3");
        // The typed 3 replaces the quantity rather than adding to it: 3 × 12.00 = 36.00, which
        // meets the 20.00 minimum.
        dialog.findViewById(R.id.btn_details).performClick();
        // The count stays 1 because it counts kinds of goods, not units.
        assertEquals("1|共￥36.00元|去结算", bar(main));
        assertTrue(main.getView(R.id.shopCartContinue).isClickable());
        assertTrue(Screens.texts(goods(main)).startsWith("橙汁 1L\n已售110份\n￥12.00\n-\n3\n+\n"));
    }

    /** A category shows the stored goods whose catId lists its whole id, not those of 2010 that merely contain 201. */
    @Test
    public void categoryGoodsMatchWholeIds() throws Exception {
        MainActivity main = openNearest();
        // Saves a goods row straight into the app's local database; its catId contains 2010 but
        // not 201 as a whole id.
        DbManager db = x.getDb(FxDbUtil.getDaoConf());
        BeGoods other = new BeGoods();
        other.setId("g9");
        other.setCatId("1010,2010");
        other.setGoodsName("别类商品");
        db.saveOrUpdate(other);
        // Asks the server directly how many goods it has for catId 201 in store 1, which is the
        // number the category should show.
        int milk = Screens.post(HttpAction.key_goods_list, "catId=201&companyId=1").getAsJsonArray("goodsList").size();

        ListView menu = (ListView) page(main).findViewById(R.id.listview_menu);
        // Position 1 is the first sub-category after 全部. Its grid must match the server's count,
        // leaving out the stored extra row.
        menu.performItemClick(null, 1, 1);
        Screens.waitUntil(() -> goods(main).getAdapter().getCount() == milk);
    }

    /** A pull-down refresh that the server turns down, or that fails, hides its header again. */
    @Test
    public void failedRefreshEndsThePull() {
        MainActivity main = openNearest();
        PullToRefreshView pull = (PullToRefreshView) page(main).findViewById(R.id.main_pull_refresh_view);
        String api = System.getProperty("supermarket.api");
        try {
            // The first base reaches the server at a path it turns down; the second points at a
            // loopback port where nothing is expected to listen.
            for (String base : new String[]{api + "none/", "http://127.0.0.1:1/api/"}) {
                System.setProperty("supermarket.api", base);
                // A press at y 100 dragged to y 2100 pulls the header 2000 px down, far enough to
                // start a refresh.
                for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 2100}, {MotionEvent.ACTION_UP, 2100}}) {
                    pull.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
                }
                // Read before settle, the header shows the refreshing text.
                assertEquals("正在刷新...\n", Screens.texts(pull.getChildAt(0)));
                Screens.settle();
                // After the request has failed, the header is back to its pull text.
                assertEquals("下拉刷新\n", Screens.texts(pull.getChildAt(0)));
            }
        } finally {
            // Restores the base so that settle and later tests use the running server.
            System.setProperty("supermarket.api", api);
        }
    }

    @Test
    public void switchingSupermarketEmptiesAndKeepsTheCart() {
        MainActivity main = openNearest();
        goods(main).getChildAt(0).findViewById(R.id.countAdd).performClick();
        // One item at 36.00 already meets the 20.00 minimum.
        assertEquals("1|共￥36.00元|去结算", bar(main));

        // Title -> supermarket popup -> add one -> AddSuperActivity -> 鲜果生活超市(东单店).
        main.getView(R.id.actionbar_title).performClick();
        // The title tap shows a popup of the user's stores, and the shadow application keeps the
        // latest popup.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.tv_switch).performClick();
        AddSuperActivity add = Screens.open(AddSuperActivity.class);
        ListView lv = add.getView(R.id.listview);
        Screens.waitUntil(() -> lv.getAdapter().getCount() > 2);
        int pos = 1;
        while (!"鲜果生活超市(东单店)".equals(((BeSupermarket) lv.getItemAtPosition(pos)).getName())) {
            pos++;
        }
        lv.performItemClick(null, pos, pos);
        // The request that MainActivity recorded is paired with AddSuperActivity's result, so
        // MainActivity receives it as onActivityResult would.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new store's price of 37.80 shows that its goods have loaded.
        Screens.waitUntil(() -> Screens.texts(goods(main)).contains("￥37.80"));
        assertEquals("鲜果生活超市(东单店)", main.<TextView>getView(R.id.actionbar_title).getText().toString());
        // The new store starts with an empty cart and its own minimum of 30.00.
        assertEquals("0|购物车是空的|还差30.00元起送", bar(main));
        assertTrue(Screens.texts(goods(main)).startsWith("纯牛奶 250ml×12盒\n已售"));

        // Back to the first store through the popup: its saved cart comes back.
        main.getView(R.id.actionbar_title).performClick();
        // The title tap shows the same popup again; position 1 in its list is the first store.
        ListView stores = (ListView) pw.getContentView().findViewById(R.id.lv_pw);
        stores.performItemClick(null, 1, 1);
        Screens.waitUntil(() -> Screens.texts(goods(main)).contains("￥36.00"));
        // The first store's cart, one item at 36.00, comes back.
        assertEquals("1|共￥36.00元|去结算", bar(main));
        assertTrue(Screens.texts(goods(main)).startsWith("纯牛奶 250ml×12盒\n已售11份\n￥36.00\n-\n1\n+"));
    }

    @Test
    public void cartSavedOnLeavingIsRestored() {
        MainActivity main = openNearest();
        goods(main).getChildAt(0).findViewById(R.id.countAdd).performClick();
        goods(main).getChildAt(1).findViewById(R.id.countAdd).performClick();
        // 36.00 + 40.00 = 76.00 for two kinds of goods, one unit each.
        assertEquals("2|共￥76.00元|去结算", bar(main));
        main.onBackPressed();
        // Back shows a confirmation dialog; button1 confirms it and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = openNearest();
        // Opening the same store again restores both lines saved on leaving.
        assertEquals("2|共￥76.00元|去结算", bar(again));
        assertTrue(Screens.texts(goods(again)).startsWith("纯牛奶 250ml×12盒\n已售11份\n￥36.00\n-\n1\n+\n低脂牛奶 250ml×12盒\n已售48份\n￥40.00\n-\n1\n+"));
    }

    @Test
    public void startWithAnotherSupermarketLoadsItsOwnGoods() {
        MainActivity main = openNearest();
        main.onBackPressed();
        // Leaves store 1, whose first category's goods stay cached.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // 乳品饮料 was cached for 便民超市 (纯牛奶 ￥36.00); 鲜果 sells it at ￥37.80.
        MainActivity again = openStore("鲜果生活超市(东单店)");
        assertEquals("鲜果生活超市(东单店)", again.<TextView>getView(R.id.actionbar_title).getText().toString());
        String shown = Screens.texts(goods(again));
        // The shown prices must be the second store's, not those cached for the first.
        assertTrue(shown, shown.startsWith("纯牛奶 250ml×12盒\n已售") && shown.contains("￥37.80") && !shown.contains("￥36.00"));
    }
}
