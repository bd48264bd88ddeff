/*
 * Checks the ShopCartInfo singleton, backed by the x database that is set up with the Robolectric
 * application. setUp binds supermarket "7" with a minimum order of 20 and a fee of 5, and the
 * tests fill the cart with goods built by goods(). The sums and the missing amount are compared
 * with hand-computed numbers. The cart is then saved, closed and read back for each supermarket.
 * tearDown closes whichever instance cart points to last.
 */
package com.bralarex.zsdp.supermarket.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralarex.framework.db.x;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The cart: its sums, the minimum-order difference, and saving to and restoring from the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCartInfoTest {

    private Application app;
    private ShopCartInfo cart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialised before getInstance, since the cart reads and writes the database.
        x.Ext.init(app);
        cart = ShopCartInfo.getInstance(app);
        cart.setSupermarket(supermarket("7"));
    }

    @After
    public void tearDown() {
        cart.close();
    }

    /** A supermarket as the server sends it: minimum order 20, delivery fee 5. */
    private static BeSupermarket supermarket(String id) {
        return new GsonUtil<BeSupermarket>().getJsonObject(
                "{\"id\":\"" + id + "\",\"name\":\"S" + id + "\",\"sendPrice\":20,\"fee\":5}", BeSupermarket.class);
    }

    private static BeGoods goods(String id, double price, int number) {
        BeGoods g = new BeGoods();
        g.setId(id);
        g.setGoodsName("goods " + id);
        g.setShopPrice(price);
        g.setNumber(number);
        return g;
    }

    @Test
    public void sumsAndMinimumOrder() {
        cart.addShopCart(goods("1", 2.5, 3));
        cart.addShopCart(goods("2", 1.2, 1));
        // The same goods again takes the new quantity.
        cart.addShopCart(goods("2", 1.2, 2));
        // Two goods, not five units: the count is of distinct goods, and the second add of goods 2
        // kept one row.
        assertEquals(2, cart.getSumCount());
        // 2.5 × 3 + 1.2 × 2 = 7.5 + 2.4 = 9.9, matched exactly.
        assertEquals(9.9, cart.getSumPrice(), 0);
        assertEquals(5, cart.getFee(), 0);

        assertTrue(cart.isDifference());
        // 20 − 9.9 = 10.1 is still missing from the minimum order.
        assertEquals(10.1, cart.getDifference(), 0);

        cart.addShopCart(goods("3", 10.1, 1));
        assertEquals(20.0, cart.getSumPrice(), 0);
        // 9.9 + 10.1 = 20.0 meets the minimum exactly, and that already counts as enough.
        assertFalse(cart.isDifference());
    }

    @Test
    public void cartSurvivesTheDatabase() {
        cart.addShopCart(goods("1", 2.5, 3));
        cart.addShopCart(goods("2", 1.2, 2));
        cart.saveShopGart(false);
        // Another supermarket's cart is kept apart.
        cart.setSupermarket(supermarket("8"));
        // Supermarket 8 has no saved rows yet, so loading them leaves the cart empty.
        cart.setShops(cart.getDbGoods());
        assertEquals(0, cart.getSumCount());
        cart.addShopCart(goods("9", 4, 1));
        cart.saveShopGart(false);
        cart.close();

        // The rows for supermarket 7 must come back from the database after close.
        ShopCartInfo again = ShopCartInfo.getInstance(app);
        again.setSupermarket(supermarket("7"));
        List<BeGoods> restored = again.getDbGoods();
        assertEquals(2, restored.size());
        // The lookup uses price and quantity 0, so it relies on BeGoods equality matching the
        // saved row without them.
        BeGoods first = restored.get(restored.indexOf(goods("1", 0, 0)));
        assertEquals(3, first.getNumber());
        assertEquals(2.5, first.getShopPrice(), 0);
        assertEquals("goods 1", first.getGoodsName());
        again.setShops(restored);
        assertEquals(9.9, again.getSumPrice(), 0);

        // Saving an emptied cart clears its rows; deleteShopCart clears every supermarket's.
        again.cleanShopCart();
        again.saveShopGart(false);
        assertEquals(0, again.getDbGoods().size());
        again.setSupermarket(supermarket("8"));
        // Supermarket 8's row survives the clearing of 7's rows.
        assertEquals(1, again.getDbGoods().size());
        again.deleteShopCart();
        assertEquals(0, again.getDbGoods().size());
        // tearDown then closes the instance in use.
        cart = again;
    }
}
