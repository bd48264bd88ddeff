/*
 * Sets supermarket 1 as the chosen shop, opens the search screen, and drives its keyword box,
 * search button and the list's load-more footer. search types a keyword and waits until the info
 * line and the row count agree. It then presses search and waits for the latest dialog to close.
 * rows counts adapter entries minus a header and a footer, and gives -1 before any adapter exists.
 * The tests cover paging to the end, adding a found item to the cart and moving on to login or the
 * cart, a new search that restarts paging, and an empty result.
 */
package com.bralarex.zsdp.supermarket.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.shopcart.ShopCartActivity;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.bean.BeUser;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Searching supermarket 1 of the stand-in server (24 goods named "…牛奶", none named "榴莲"). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity screen;
    private XListView list;
    /**
     * The shopping-cart singleton, set in open and read by the cart assertions.
     */
    private ShopCartInfo cart;

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void open() throws Exception {
        Screens.server();
        // Supermarket 1 chosen.
        cart = ShopCartInfo.getInstance(RuntimeEnvironment.getApplication());
        // Parsed from JSON through GsonUtil and stored as the cart's current supermarket before
        // the screen is built.
        cart.setSupermarket(new GsonUtil<BeSupermarket>().getJsonObject(
                "{\"id\":\"1\",\"name\":\"便民超市\",\"sendPrice\":20,\"fee\":3}", BeSupermarket.class));
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = screen.getView(R.id.listview);
    }

    /** Types the keyword and waits for the suggestions, as a user would, then presses search. */
    private TextView search(String keyword, int rows) {
        EditText input = screen.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
        input.setText(keyword);
        TextView info = screen.getView(R.id.tv_info);
        // Both must hold; for example, for 牛奶 with rows 20 the info must start with 找到20个 and the
        // list must hold 20 rows.
        Screens.waitUntil(() -> info.getText().toString().startsWith("找到" + rows + "个") && rows(list) == rows);
        screen.getActionBar().getCustomView().findViewById(R.id.bar_next).performClick();
        // The search button shows a dialog, and its closing marks the request as done.
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rows, rows(list));
        return info;
    }

    private static int rows(XListView list) {
        ListAdapter a = list.getAdapter();
        // For example, 22 adapter entries give 20 rows.
        return a == null ? -1 : a.getCount() - 2; // header and footer
    }

    @Test
    public void searchLoadMoreAndAddToCart() {
        // Typing already lists the first page of 20, and the search button loads it again.
        TextView info = search("牛奶", 20);
        assertEquals("找到20个和“牛奶”相关的商品", info.getText().toString());
        assertEquals(View.GONE, screen.getView(R.id.tv_null).getVisibility());
        // Load more by clicking the footer: the 4 goods of page 2, then no more pages.
        ListAdapter a = list.getAdapter();
        // The last adapter entry is the footer; a view built for it and clicked asks for the next
        // page.
        a.getView(a.getCount() - 1, null, list).performClick();
        Screens.waitUntil(() -> rows(list) == 24);
        assertEquals("找到24个和“牛奶”相关的商品", info.getText().toString());
        // A new footer view is built after paging; past the last page, clicking it leaves the text
        // 没有更多数据了.
        View footer = a.getView(a.getCount() - 1, null, list);
        footer.performClick();
        assertEquals("没有更多数据了\n", Screens.texts(footer));

        // "+" on the 22nd row (page 2) puts that goods into the cart and the cart bar shows it.
        View row = a.getView(22, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_Name)).getText().toString().contains("牛奶"));
        row.findViewById(R.id.countAdd).performClick();
        // The cart count changes asynchronously, so it is polled.
        Screens.waitUntil(() -> "1".equals(((TextView) screen.getView(R.id.shopCartCount)).getText().toString()));
        assertEquals(1, cart.getShopCart().size());
        assertEquals(1, cart.getShopCart().get(0).getNumber());
        // A new view built for row 22 shows the cart count, so rows are bound from the cart's
        // contents.
        assertEquals("1", ((TextView) a.getView(22, null, list).findViewById(R.id.goodCounts)).getText().toString());

        // Nobody is logged in, so the cart bar goes on to login.
        View go = screen.getView(R.id.shopCartContinue);
        // Clickable because the cart holds an item, unlike after the empty search in
        // nothingFoundShowsEmptyText.
        assertTrue(go.isClickable());
        go.performClick();
        Screens.open(LoginActivity.class);
        // Logged in (stored as LoginActivity stores it), it goes on to the cart.
        BeUser user = new BeUser();
        user.setId("search-12");
        user.setPhone("13900000012");
        UserInfo.getInstance(screen).loginUser(user);
        go.performClick();
        // Once logged in, the same click starts ShopCartActivity instead of login.
        assertEquals(ShopCartActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Two quick edits: the later first page replaces the earlier. After the last page, a new search pages again. */
    @Test
    public void newSearchStartsOverAndPagesAgain() {
        EditText input = screen.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
        input.setText("牛");
        input.setText("牛奶");
        // Lets both replies finish; the list then holds the 20-row first page for 牛奶.
        Screens.settle();
        assertEquals(20, rows(list));

        search("牛奶", 20);
        ListAdapter a = list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
        Screens.waitUntil(() -> rows(list) == 24);
        // Searching again while 24 rows show drops back to the first page of 20.
        screen.getActionBar().getCustomView().findViewById(R.id.bar_next).performClick();
        Screens.waitUntil(() -> rows(list) == 20);
        // Paging works again after the reset and reaches 24 rows.
        a.getView(a.getCount() - 1, null, list).performClick();
        Screens.waitUntil(() -> rows(list) == 24);
    }

    @Test
    public void nothingFoundShowsEmptyText() {
        TextView info = search("榴莲", 0);
        assertEquals("找到0个和“榴莲”相关的商品", info.getText().toString());
        TextView empty = screen.getView(R.id.tv_null);
        // With no rows the empty text shows, and the cart bar stays unclickable because the cart
        // is empty.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.text_notdate), empty.getText().toString());
        assertFalse(screen.getView(R.id.shopCartContinue).isClickable());
    }
}
