/*
 * Logs in a new user and opens the settings screen before each test, then follows its entries to
 * the feedback, service phone, about and message screens. Feedback is checked both on screen
 * (toast, character counter, caret) and on the server. The server check copies AppServer's static
 * feedback list through reflection while holding the AppServer class lock. Messages are compared
 * by their row titles and by a V/- string of which unread dots show, before and after one is
 * opened.
 */
package com.bralarex.zsdp.supermarket.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.msg.MessageActivity;
import com.bralarex.zsdp.supermarket.activity.msg.MsgDetailsActivity;
import com.bralarex.zsdp.supermarket.activity.opinion.OpinionActivity;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Settings: feedback (key 7), about page and service phone (key 21), messages (list and read by id). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity setting;

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // The phone is 137 plus the last eight digits of nanoTime, unlike the 139 and 1391401
        // numbers the other tests log in with.
        Screens.login(String.format("137%08d", System.nanoTime() % 100000000L));
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void feedbackEmptyIsNotSentThenSentCutTo115AndStored() throws Exception {
        setting.findViewById(R.id.set_opinion).performClick();
        OpinionActivity opinion = Screens.open(OpinionActivity.class);
        EditText text = (EditText) opinion.findViewById(R.id.et_opinion);
        // Blank text counts as empty: a toast shows and the screen stays open.
        text.setText("   ");
        opinion.findViewById(R.id.bar_next).performClick();
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());

        // Typed in the middle, the caret stays after the new text.
        text.setText("送货很快");
        text.setSelection(2);
        text.getText().insert(2, "非常");
        // With the caret at 2, inserting two characters leaves it at 4.
        assertEquals(4, text.getSelectionEnd());

        StringBuilder longText = new StringBuilder("送货很快");
        while (longText.length() < 130) longText.append('好');
        text.setText(longText);
        // The counter reads 115/115, so the box kept only the first 115 characters.
        assertEquals("115/115", ((TextView) opinion.findViewById(R.id.tv_opinion_num)).getText().toString());
        SystemClock.sleep(1000);
        opinion.findViewById(R.id.bar_next).performClick();
        Screens.waitUntil(opinion::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        String mine = UserInfo.getInstance(setting).getUserId();
        List<String> stored = new java.util.ArrayList<>();
        // Filtering by userId keeps other logins' feedback out of the comparison.
        for (JsonObject f : serverList("feedback")) {
            if (f.get("userId").getAsString().equals(mine)) stored.add(f.get("content").getAsString());
        }
        // Only the second submit reached the server, cut to 115 characters.
        assertEquals(List.of(longText.substring(0, 115)), stored);
    }

    @Test
    public void aboutPageAndServicePhoneFromKey21() {
        // Waits until the latest dialog is closed, so the key 21 data has loaded before the entry
        // is clicked.
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        setting.findViewById(R.id.set_service).performClick();
        android.app.Dialog call = ShadowDialog.getLatestDialog();
        // The dialog's title holds the service phone number.
        assertEquals("400-800-1234", ((TextView) call.findViewById(android.R.id.title)).getText().toString());
        call.findViewById(android.R.id.button1).performClick();
        // Confirming starts a dial intent with a tel: URI for the same number.
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        setting.findViewById(R.id.set_about).performClick();
        WebActivity web = Screens.open(WebActivity.class);
        // Only the end of the URL is checked, so the host is not fixed here.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wb)).getLastLoadedUrl().endsWith("/about.html"));
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void messagesListedNewestFirstAndOpenedOneIsRead() {
        setting.findViewById(R.id.set_msg).performClick();
        MessageActivity messages = Screens.open(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.xlistview);
        Screens.waitUntil(() -> Screens.texts(list).contains("欢迎使用"));
        // Rows 1 to 3, read in list order.
        assertEquals("优惠活动,配送说明,欢迎使用", titles(list));
        // All three start unread.
        assertEquals("VVV", spots(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        MsgDetailsActivity details = Screens.open(MsgDetailsActivity.class);
        TextView title = (TextView) details.findViewById(R.id.message_title);
        Screens.waitUntil(() -> title.length() > 0);
        assertEquals("优惠活动", title.getText().toString());
        assertEquals("本周乳品饮料全场九折，欢迎选购。",
                ((TextView) details.findViewById(R.id.message_content)).getText().toString());
        // The earlier list, still alive beneath the detail, shows the opened row as read at once.
        assertEquals("-VV", spots(list));

        // The server marked it read: a fresh list shows it read too.
        setting.findViewById(R.id.set_msg).performClick();
        // A newly opened list loads from the server, so it shows the read state the server stored.
        ListView fresh = (ListView) Screens.open(MessageActivity.class).findViewById(R.id.xlistview);
        Screens.waitUntil(() -> Screens.texts(fresh).contains("欢迎使用"));
        assertEquals("-VV", spots(fresh));
    }

    /**
     * Reads rows 1 to 3 only, so the list must be laid out with at least three rows.
     */
    private static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            View row = list.getChildAt(i);
            sb.append(i > 1 ? "," : "").append(((TextView) row.findViewById(R.id.message_title)).getText());
        }
        return sb.toString();
    }

    /** V for a row whose unread dot shows, - for one without. */
    private static String spots(ListView list) {
        // Lays out the rows so that getChildAt returns them.
        shadowOf(list).populateItems();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            sb.append(list.getChildAt(i).findViewById(R.id.view_spot).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> serverList(String name) throws Exception {
        Field f = server.AppServer.class.getDeclaredField(name);
        f.setAccessible(true);
        // Copies the list while holding the AppServer class lock; get(null) reads it as a static
        // field.
        synchronized (server.AppServer.class) {
            return new java.util.ArrayList<>((List<JsonObject>) f.get(null));
        }
    }
}
