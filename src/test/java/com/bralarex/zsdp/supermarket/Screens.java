package com.bralarex.zsdp.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server once per run, the main looper run until a condition holds
 * (answers come back from OkHttp's threads), the next screen an activity started, and a login.
 */
public final class Screens {

    private static int port;

    private Screens() {
    }

    /**
     * Starts the stand-in server on a free loopback port; HttpAction then points at it. The app's
     * user and cart singletons outlive a Robolectric test, so each test starts logged out with an
     * empty cart.
     */
    public static synchronized int server() throws java.io.IOException {
        if (port == 0) {
            port = server.AppServer.start(0);
        }
        UserInfo.getInstance(RuntimeEnvironment.getApplication()).close();
        ShopCartInfo.getInstance(RuntimeEnvironment.getApplication()).close();
        System.setProperty("supermarket.api", "http://127.0.0.1:" + port + "/api/");
        return port;
    }

    /** Runs the main looper, moving the clock on, until the condition holds (10 s at the most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the requests still running answer within this test, so that none reaches the next one. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        waitUntil(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next screen started from the app, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next screen started from the app, checks its class and opens it. */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The texts that a view tree shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Logs a new user in on a new login screen, as {@link #login(LoginActivity, String)}. */
    public static void login(String phone) {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in on the login screen as a user does, with the SMS code the stand-in server prints. */
    public static void login(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        String sms = "(?s).*" + phone + " code (\\d{6}).*";
        try {
            login.findViewById(R.id.tv_code).performClick();
            waitUntil(() -> buf.toString().matches(sms));
        } finally {
            System.setOut(out);
        }
        ((EditText) login.findViewById(R.id.ed_checkcode)).setText(buf.toString().replaceAll(sms, "$1"));
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** Posts a form or JSON body to the server under an HttpAction key, as the app sends it. */
    public static JsonObject post(int key, String body) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpAction.getInstance().getHttpPath(key)).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
