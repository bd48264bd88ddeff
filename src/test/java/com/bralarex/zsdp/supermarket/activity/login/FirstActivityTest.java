/*
 * Tests the start flow: FirstActivity takes a location fix, stores it and checks the version with
 * the server, then opens the guide on a first start or the nearby supermarket list on a later one.
 * The tests also cover the place search and the dialogs shown when the fix fails. The location
 * comes from a system property, which tearDown clears so that the next test gets the fix used when
 * it is unset; the first test expects that fix to be titled "在天安门附近". Lists and dialogs are
 * awaited through Screens.waitUntil, because answers arrive on OkHttp threads and show only after
 * the main looper runs.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.adds.GeoAddsActivity;
import com.bralarex.zsdp.supermarket.activity.main.MainActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.LocationSupListActivity;
import com.bralarex.zsdp.supermarket.constant.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start: locate, store, check the version (server = app), then the guide or the nearby list. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    @After
    public void tearDown() {
        Screens.settle();
        // The property is JVM-wide, so a value set by one test would otherwise change the fix in
        // the next test.
        System.clearProperty("baidu.location");
    }

    private static ListView list(Activity a, int id, int rows) {
        ListView lv = (ListView) a.findViewById(id);
        // Waits until an adapter is set and holds at least the given number of entries.
        Screens.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= rows);
        return lv;
    }

    private static TextView title(Activity a) {
        // The title is the TextView in the action bar's custom view, not the activity title.
        return (TextView) a.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
    }

    /** The shown start button among the pager's built pages, or null. */
    private static View startButton(ViewPager pager) {
        // A ViewPager keeps only some pages as children, so only those built pages are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.welcome_start_app);
            if (b.getVisibility() == View.VISIBLE) return b;
        }
        return null;
    }

    private static Dialog shownDialog(int message) {
        // Waits until the newest dialog is showing, then checks its message against the string
        // resource and returns the dialog so a button can be tapped.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void firstStartGuideThenPickSupermarket() {
        // Robolectric gives each test empty app storage, so this start counts as the first and
        // leads to the guide.
        Robolectric.buildActivity(FirstActivity.class).setup();
        WelcomeAvtivity welcome = Screens.open(WelcomeAvtivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.wl_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // At first no built page shows the start button; the button appears on the last of the
        // three pages after the jump to index 2.
        assertNull(startButton(pager));
        pager.setCurrentItem(2, false);
        Screens.waitUntil(() -> startButton(pager) != null);
        startButton(pager).performClick();

        LocationSupListActivity sup = Screens.open(LocationSupListActivity.class);
        // The title shows the place text of the location fix.
        TextView title = title(sup);
        assertEquals("在天安门附近", title.getText().toString());
        ListView lv = list(sup, R.id.listview, 4);
        // The nearest store comes first, with its minimum order, delivery fee and distance.
        assertTrue(Screens.texts(lv).startsWith("便民超市(王府井店)\n起送价20.00元 | 配送费3.00元\n325.1米\n"));

        // Tapping the title opens the place search, which changes the location.
        title.performClick();
        GeoAddsActivity geo = Screens.open(GeoAddsActivity.class);
        ((EditText) geo.findViewById(R.id.et_addds)).setText("北京站");
        geo.findViewById(R.id.btn_geo).performClick();
        ListView places = list(geo, R.id.listView, 1);
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Picking a place finishes the search screen with a result.
        assertTrue(geo.isFinishing());
        // The request intent that the list recorded is passed back with the search screen's
        // result, so the list receives it as onActivityResult would.
        shadowOf(sup).receiveResult(shadowOf(sup).getNextStartedActivityForResult().intent,
                shadowOf(geo).getResultCode(), shadowOf(geo).getResultIntent());
        assertEquals("北京市东城区毛家湾胡同甲13号", title.getText().toString());
        // The list reloads for the new place. The expected texts show the distance in metres for
        // the near store and in kilometres for this one.
        Screens.waitUntil(() -> Screens.texts(lv).startsWith("鲜果生活超市(东单店)\n起送价30.00元 | 配送费5.00元\n1.3公里\n"));

        // Position 1 is the first store.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        // Choosing a store closes the list and opens MainActivity titled with that store's name.
        assertTrue(sup.isFinishing());
        MainActivity main = Screens.open(MainActivity.class);
        assertEquals("鲜果生活超市(东单店)", title(main).getText().toString());
    }

    /** A search that finds nothing after one that found a place shows the empty text, not the old place. */
    @Test
    public void placeSearchFindingNothingEmptiesTheList() {
        GeoAddsActivity geo = Robolectric.buildActivity(GeoAddsActivity.class).setup().get();
        ((EditText) geo.findViewById(R.id.et_addds)).setText("北京站");
        geo.findViewById(R.id.btn_geo).performClick();
        ListView places = list(geo, R.id.listView, 1);
        ((EditText) geo.findViewById(R.id.et_addds)).setText("火星基地");
        geo.findViewById(R.id.btn_geo).performClick();
        // The adapter is removed rather than kept, so the old place disappears and the empty text
        // shows.
        Screens.waitUntil(() -> places.getAdapter() == null);
        assertEquals(View.VISIBLE, geo.findViewById(R.id.tv_null).getVisibility());
    }

    @Test
    public void laterStartGoesStraightToNearbyListEmptyFarAway() {
        // This first start shows the guide, so the second start below counts as a later one.
        Robolectric.buildActivity(FirstActivity.class).setup();
        Screens.open(WelcomeAvtivity.class);
        // A fix far from every store, carrying its own title text.
        System.setProperty("baidu.location", "121.487899,31.240015,上海市,上海市黄浦区南京东路,在南京东路附近");
        Robolectric.buildActivity(FirstActivity.class).setup();
        // No guide this time: the later start goes straight to the nearby list.
        LocationSupListActivity sup = Screens.open(LocationSupListActivity.class);
        assertEquals("在南京东路附近", title(sup).getText().toString());
        TextView empty = (TextView) sup.findViewById(R.id.tv_null);
        Screens.waitUntil(() -> empty.getText().length() > 0);
        assertEquals("周边没有找到合作超市！", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty result shows in the empty view, and no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFixOrNoCityShowsRetryDialog() {
        // "none" yields no fix, and the dialog's negative button2 ends the start.
        System.setProperty("baidu.location", "none");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shownDialog(R.string.location_msg).findViewById(android.R.id.button2).performClick();
        assertTrue(first.isFinishing());

        // A fix with only two fields has no city, which brings up the retry dialog instead.
        System.setProperty("baidu.location", "116.403689,39.914957");
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog retry = shownDialog(R.string.location_adds);
        // The property is cleared before the retry so that the retry takes the default fix, which
        // has a city.
        System.clearProperty("baidu.location");
        retry.findViewById(android.R.id.button1).performClick();
        assertNotNull(Screens.open(WelcomeAvtivity.class));
        // The city of the retried fix was stored in UserInfo.
        assertEquals("北京市", UserInfo.getInstance(first).getLocation().getCity());
    }
}
