/*
 * Drives the app from the main screen through login, the empty my-supermarket list, the
 * nearby-supermarket screen and the place search. It then checks that a followed supermarket is
 * listed and, once picked, becomes the main screen's supermarket. Each screen started by a click
 * is fetched with Screens.open. Each screen that finishes has its result handed back through back,
 * in the reverse of the order the screens were opened. name lays out a list's rows before reading
 * a supermarket name from one.
 */
package com.bralarex.zsdp.supermarket.activity.mysup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.adds.GeoAddsActivity;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.main.MainActivity;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** My supermarkets (keys 14, 15, 18): one found near a picked place is followed, then picked on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MySupListActivityTest {

    @Test
    public void followNearbyThenPickSwitchesMain() throws Exception {
        Screens.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicked while nobody is logged in, so it leads to the login screen fetched on the next
        // line.
        main.findViewById(R.id.menu_mysup).performClick();
        // The phone is 139 plus the last eight digits of nanoTime, zero-padded; for example,
        // nanoTime 12345678901 gives 13945678901, so runs rarely repeat a number and the list
        // below starts empty.
        Screens.login(Screens.open(LoginActivity.class), String.format("139%08d", System.nanoTime() % 100000000L));
        // The same click after login opens the my-supermarket list.
        main.findViewById(R.id.menu_mysup).performClick();
        MySupListActivity mine = Screens.open(MySupListActivity.class);
        TextView none = (TextView) mine.findViewById(R.id.tv_null);
        // The empty-text view gets its text once the list load is done; clicking it leads to the
        // add screen.
        Screens.waitUntil(() -> none.length() > 0);
        none.performClick();

        AddSuperActivity add = Screens.open(AddSuperActivity.class);
        ListView near = (ListView) add.findViewById(R.id.listview);
        // Waits for more than two adapter entries, so that position 1, read next, exists.
        Screens.waitUntil(() -> near.getAdapter().getCount() > 2);
        assertEquals("便民超市(王府井店)", name(near, 1));
        // Changes the reference place through the geo search screen.
        add.findViewById(R.id.btn_editadds).performClick();
        GeoAddsActivity geo = Screens.open(GeoAddsActivity.class);
        ((EditText) geo.findViewById(R.id.et_addds)).setText("北京站");
        geo.findViewById(R.id.btn_geo).performClick();
        ListView places = (ListView) geo.findViewById(R.id.listView);
        Screens.waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        // Picks the first place found.
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Hands the chosen place back to the add screen, whose nearby list is then polled until it
        // changes.
        back(geo, add);
        // Nearest to 北京站 now.
        Screens.waitUntil(() -> "鲜果生活超市(东单店)".equals(name(near, 1)));
        // Clicking row 1 follows that supermarket and finishes the add screen, whose result back
        // then delivers to the list.
        near.performItemClick(near.getChildAt(1), 1, 1);
        back(add, mine);
        // The list shows the followed supermarket from the returned result, before any reload.
        assertEquals("鲜果生活超市(东单店)", name((ListView) mine.findViewById(R.id.xlistview), 1));

        // The follow reached the server: a fresh list shows it, and picking it switches the main screen.
        main.findViewById(R.id.menu_mysup).performClick();
        mine = Screens.open(MySupListActivity.class);
        ListView saved = (ListView) mine.findViewById(R.id.xlistview);
        // Three adapter entries are awaited before row 1 is clicked.
        Screens.waitUntil(() -> saved.getAdapter().getCount() == 3);
        // Picking finishes the list screen with a result for the main screen.
        saved.performItemClick(saved.getChildAt(1), 1, 1);
        back(mine, main);
        assertEquals("鲜果生活超市(东单店)", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
        // The cart singleton now holds the picked supermarket, whose id is "2".
        assertEquals("2", ShopCartInfo.getInstance(main).getSupermarket().getId());
        Screens.settle();
    }

    /**
     * A Robolectric ListView has no child views until populateItems lays them out; position counts
     * children, not data rows.
     */
    private static String name(ListView list, int position) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_superName)).getText().toString();
    }

    /** Waits for a screen to finish and hands its result to the screen that started it. */
    private static void back(Activity from, Activity to) {
        Screens.waitUntil(from::isFinishing);
        // The finished screen's own intent, result code and result intent are passed to the
        // starting screen as if Android had returned them.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
