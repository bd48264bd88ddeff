/*
 * Tests the address list and its edit screen against the local server, each test under a newly
 * logged-in user. setUp starts the server, which also logs the app out and empties the cart, then
 * logs a new phone in and opens the list; settle waits for pending requests after each test. save
 * and fill drive EditAddsActivity, then hand its result to the list with receiveResult, because
 * Robolectric does not pass a finished screen's result back by itself. row and rows read the list,
 * whose adapter counts two entries besides the addresses, one of them before the first address.
 */
package com.bralarex.zsdp.supermarket.activity.adds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.constant.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Addresses (keys 3-6): added, made default, edited, deleted by a swipe, and picked as checkout picks one. */
@RunWith(RobolectricTestRunner.class)
public class AddsActivityTest {

    private AddsActivity adds;
    private ListView list;

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // "%08d" pads nanoTime modulo 10^8 to eight digits, so 123456789012 gives 13856789012. The
        // new number gives the server a user with no addresses, and badMobileIsNotSaved relies on
        // that when it expects an empty list.
        Screens.login(String.format("138%08d", System.nanoTime() % 100000000L));
        open();
    }

    @Test
    public void addDefaultEditDeleteAndPick() {
        save(adds.findViewById(R.id.btn_adds), "张三", "13800000001", "东长安街1号", false);
        save(adds.findViewById(R.id.btn_adds), "李四", "13800000002", "王府井大街2号", true);
        // The address saved as default is listed first and carries the mark.
        assertEquals("李四* 张三", rows());
        // Row 1 is the older address. Saving it as default moves the mark to it and clears the
        // mark from the other, while the rows keep their order.
        save(row(1).findViewById(R.id.im_adds), "张三丰", "13800000003", "东长安街3号", true);
        assertEquals("李四 张三丰*", rows());
        View swipe = row(0);
        // A press 5 px inside the right edge, moves to x 40 and then x 5, and a release at x 5
        // drag the first row to the left so that its trash button can be tapped.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, swipe.getWidth() - 5}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 5, 0));
        }
        swipe.findViewById(R.id.trash).performClick();
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // A count of three means one address plus the two extra entries the adapter counts.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("张三丰*", rows());

        // The server kept the same one; a tap on it returns it and stores it as the default.
        open();
        // Position 1 is the first address, because position 0 is the entry before the addresses.
        list.performItemClick(row(0), 1, 1);
        BeAdds picked = (BeAdds) shadowOf(adds).getResultIntent().getSerializableExtra("_object");
        assertEquals(Activity.RESULT_OK, shadowOf(adds).getResultCode());
        assertEquals("东长安街3号", picked.getAddress());
        // Picking an address also stores it as the user's default.
        assertEquals(picked.getId(), UserInfo.getInstance(adds).getDefaultAdds().getId());
    }

    @Test
    public void badMobileIsNotSaved() {
        adds.findViewById(R.id.btn_adds).performClick();
        EditAddsActivity edit = Screens.open(EditAddsActivity.class);
        // "1380000" has only seven digits, so the save is refused with a toast and the screen
        // stays open.
        fill(edit, "王五", "1380000", "前门大街3号", false);
        edit.findViewById(R.id.bar_next).performClick();
        assertEquals(edit.getString(R.string.text_phone_er), ShadowToast.getTextOfLatestToast());
        open();
        // Reopening loads the list from the server again, and the empty result shows that nothing
        // was stored.
        assertEquals("", rows());
    }

    /** Opens the list as checkout does (no "_type") and waits for it to load. */
    private void open() {
        adds = Robolectric.buildActivity(AddsActivity.class).setup().get();
        list = (ListView) adds.findViewById(R.id.xlistview);
        // The list's empty-view text is filled once the load has answered; the wait uses that as
        // the sign that the list is ready.
        Screens.waitUntil(() -> ((TextView) adds.findViewById(R.id.tv_null)).length() > 0);
    }

    /** Taps the add or edit button, fills the form, saves and hands the result back. */
    private void save(View button, String user, String phone, String address, boolean def) {
        button.performClick();
        EditAddsActivity edit = Screens.open(EditAddsActivity.class);
        fill(edit, user, phone, address, def);
        edit.findViewById(R.id.bar_next).performClick();
        // Waits for the edit screen to finish before its result code and intent are read.
        Screens.waitUntil(edit::isFinishing);
        // The edit screen's own intent is passed as the request, and its result code and data
        // reach the list as if the system had returned them.
        shadowOf(adds).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void fill(Activity edit, String user, String phone, String address, boolean def) {
        ((EditText) edit.findViewById(R.id.ed_user)).setText(user);
        ((EditText) edit.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.ed_adds)).setText(address);
        ((CheckBox) edit.findViewById(R.id.cb_default)).setChecked(def);
    }

    private View row(int i) {
        // populateItems lays out child views for the adapter's current data, so getChildAt also
        // sees rows added since the last layout.
        shadowOf(list).populateItems();
        // Child 0 is the entry before the addresses, so address i is child i + 1.
        return list.getChildAt(i + 1);
    }

    /** The names shown, the default marked with "*". */
    private String rows() {
        String s = "";
        // Subtracting 2 leaves only the address rows.
        for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
            // A row whose shown texts include the default label "默认" gets the star.
            s += " " + ((TextView) row(i).findViewById(R.id.tv_user)).getText() + (Screens.texts(row(i)).contains("默认") ? "*" : "");
        }
        return s.trim();
    }
}
