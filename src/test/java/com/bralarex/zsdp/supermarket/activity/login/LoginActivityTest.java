/*
 * Tests SMS login on LoginActivity, the agreement screen, the QR code of the logged-in user, and
 * logout from SettingActivity, all against the local server. Login is reached from MainActivity's
 * side menu. The server prints each SMS code to System.out, so askCode redirects standard output
 * while the code is requested and reads the digits from it. Each test gets its own phone number
 * from a counter, and settle waits for pending requests after each test.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.Screens;
import com.bralarex.zsdp.supermarket.activity.FxtxApplication;
import com.bralarex.zsdp.supermarket.activity.main.MainActivity;
import com.bralarex.zsdp.supermarket.activity.setting.SettingActivity;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SMS login from the side menu, the agreement, the user's QR code and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Counts the tests in this class so that each setUp builds a different phone.
     */
    private static int phones;
    private String phone;

    @After
    public void settle() {
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // The counter is incremented before formatting, so the first number is 13911010001 and the
        // second is 13911010002.
        phone = "1391101" + String.format("%04d", ++phones);
    }

    @Test
    public void logInFromSideMenuShowQrCodeAndLogOut() throws Exception {
        FxtxApplication app = (FxtxApplication) RuntimeEnvironment.getApplication();
        // MainActivity is built directly here, not from the store list, so a store with id 1 is
        // first put in the application's list for it to show.
        app.getSupermarkets().add(new Gson().fromJson("{\"id\":\"1\",\"name\":\"便民超市\"}", BeSupermarket.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView user = (TextView) main.findViewById(R.id.tv_phone);
        assertEquals(main.getString(R.string.text_notlogin), user.getText().toString());
        // While logged out, the user area in the side menu opens the login screen.
        main.findViewById(R.id.menu_ll_user).performClick();
        LoginActivity login = Screens.open(LoginActivity.class);
        type(login, R.id.ed_phone, phone);
        String code = askCode(login);
        TextView codeButton = (TextView) login.findViewById(R.id.tv_code);
        // Once a code has been asked for, the button counts down in seconds and ignores taps.
        assertTrue(codeButton.getText().toString().matches("\\d+秒"));
        assertFalse(codeButton.isClickable());
        // After 61 seconds of clock the countdown is over and the button offers a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("再次获取", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        login.findViewById(R.id.tb_protocol).performClick();
        ProtocolActivity protocol = Screens.open(ProtocolActivity.class);
        View accept = protocol.findViewById(R.id.btn_protocol);
        // The accept button shows only once the agreement text has loaded.
        Screens.waitUntil(() -> accept.getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(protocol.findViewById(R.id.tv_protocol)).contains("用户注册协议"));
        accept.performClick();
        assertTrue(protocol.isFinishing());
        // Robolectric does not deliver results between screens, so the agreement's result is
        // handed to the login screen, which ticks the box from it.
        shadowOf(login).receiveResult(protocol.getIntent(), shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_check)).isChecked());

        type(login, R.id.ed_checkcode, code);
        login.findViewById(R.id.btn_login).performClick();
        // A correct code with the box ticked logs in and closes the screen; the side menu then
        // shows the phone.
        Screens.waitUntil(login::isFinishing);
        Screens.waitUntil(() -> phone.equals(user.getText().toString()));

        // Once logged in, the same user area shows a dialog with the phone and its QR code instead
        // of the login screen.
        main.findViewById(R.id.menu_ll_user).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals(phone, ((TextView) qr.findViewById(R.id.user_phone)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.user_zxing)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels left at 0 are transparent, and RGBLuminanceSource ignores alpha, so it would
            // read them as black. Making them white gives the decoder a black-on-white code.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The QR code holds the phone number itself.
        assertEquals(phone, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        qr.dismiss();

        BeAdds home = new BeAdds();
        // A default address and a saved cart line are set up so that the test can show logout
        // clearing them.
        UserInfo.getInstance(main).setDefaultAdds(home);
        ShopCartInfo cart = ShopCartInfo.getInstance(main);
        BeGoods milk = new BeGoods();
        milk.setId("g1001");
        milk.setNumber(2);
        cart.addShopCart(milk);
        cart.saveShopGart(false);
        assertEquals(1, cart.getDbGoods().size());
        main.findViewById(R.id.menu_setting).performClick();
        SettingActivity setting = Screens.open(SettingActivity.class);
        setting.findViewById(R.id.btn_exitapp).performClick();
        // button1 confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(UserInfo.getInstance(main).isUser());
        // Logout leaves the user id empty rather than null.
        assertEquals("", UserInfo.getInstance(main).getUserId());
        assertNull(UserInfo.getInstance(main).getDefaultAdds());
        assertTrue(cart.getDbGoods().isEmpty());
        Screens.waitUntil(() -> main.getString(R.string.text_notlogin).equals(user.getText().toString()));

        // Back at login, the saved phone is filled in and the agreement counts as accepted.
        main.findViewById(R.id.menu_ll_user).performClick();
        LoginActivity again = Screens.open(LoginActivity.class);
        // Logout keeps the phone, which fills the field on the next login screen.
        assertEquals(phone, ((EditText) again.findViewById(R.id.ed_phone)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_check)).isChecked());
    }

    @Test
    public void wrongCodeOrUntickedBoxDoesNotLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, phone);
        String code = askCode(login);
        type(login, R.id.ed_checkcode, code);
        login.findViewById(R.id.btn_login).performClick();
        // A condition that is already true runs the main looper once for 50 ms, so posted work
        // such as the toast happens before the check.
        Screens.waitUntil(() -> true);
        // The code is right but the box is unticked, so the agreement toast shows and no login
        // happens.
        assertEquals(login.getString(R.string.agree_protocol), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        // Any six digits other than the real code: "000000" is used unless it is the real one.
        type(login, R.id.ed_checkcode, code.equals("000000") ? "111111" : "000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.findViewById(R.id.btn_login).performClick();
        // The server's rejection reaches the user as a toast carrying its message.
        Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance(login).isUser());
    }

    @Test
    public void emptyPhoneSendsNoCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView codeButton = (TextView) login.findViewById(R.id.tv_code);
        codeButton.performClick();
        Screens.waitUntil(() -> true);
        // With no phone entered, the tap shows the hint toast, starts no countdown and sends
        // nothing.
        assertEquals(login.getString(R.string.hind_phone), ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
    }

    @Test
    public void failedAgreementLoadShowsRetry() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the agreement request fails.
        System.setProperty("supermarket.api", "http://127.0.0.1:1/api/");
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TextView retry = (TextView) protocol.findViewById(R.id.tv_null);
        Screens.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("重新获取协议", retry.getText().toString());
        View accept = protocol.findViewById(R.id.btn_protocol);
        // While the text has not loaded, the accept button stays hidden and the retry text shows.
        assertEquals(View.GONE, accept.getVisibility());
        // Points the API back at the running server before the retry tap.
        Screens.server();
        retry.performClick();
        Screens.waitUntil(() -> accept.getVisibility() == View.VISIBLE);
        // A successful retry hides the retry text again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the code button and reads the code the server prints for the phone. */
    private String askCode(LoginActivity login) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The print stream uses UTF-8 and autoflush, so each printed line reaches the buffer at
        // once.
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            login.findViewById(R.id.tv_code).performClick();
            // Waits until the server has printed the line for this phone; the finally block
            // restores System.out even when the wait fails.
            Screens.waitUntil(() -> seen.toString().contains(phone + " code"));
        } finally {
            System.setOut(out);
        }
        // Takes the digits after "<phone> code ", which is the code sent to this phone only.
        Matcher code = Pattern.compile(phone + " code (\\d+)").matcher(seen.toString());
        assertTrue(code.find());
        return code.group(1);
    }
}
