/*
 * Runs UpdateManager.checkUpdateOrNot from a bare Robolectric Activity whose installed versionCode
 * is forced, then checks the outcome. check starts the server through Screens.server, patches the
 * package info, records onUpdateCancel's flag in cancel and turns onUpdateError into a test
 * failure. It then waits until a cancel flag arrives or a dialog appears. An older install gets an
 * FxDialog with a non-empty message, and pressing its negative button reports flag 1. An install
 * at the same version shows no dialog and reports flag 0.
 */
package com.bralarex.framework.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The version check against the stand-in server, which answers version code 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * -1 means no callback yet; check stops waiting once a flag of 0 or more arrives.
     */
    private int cancel = -1;

    /** Checks with the app installed at the given version code; returns the dialog shown, if any. */
    private Dialog check(int installed) throws Exception {
        Screens.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rewrites the versionCode Robolectric reports for this package, so UpdateManager compares
        // the server's version with this value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = installed;
        new UpdateManager(activity, new OnUpdateListener() {
            @Override
            public void onUpdateSuccess() {
            }

            @Override
            public void onUpdateError(String msg) {
                // Turns any reported update error into an immediate test failure carrying its
                // message.
                throw new AssertionError(msg);
            }

            @Override
            public void onUpdateCancel(int flag) {
                cancel = flag;
            }
        }).checkUpdateOrNot();
        Screens.waitUntil(() -> cancel >= 0 || ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offeredWhenServerIsNewer() throws Exception {
        Dialog dialog = check(0);
        assertTrue(dialog instanceof FxDialog && dialog.isShowing());
        assertFalse(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().isEmpty());
        // button2 is the platform id of the dialog's negative button.
        dialog.findViewById(android.R.id.button2).performClick();
        assertEquals(1, cancel);
    }

    @Test
    public void notOfferedWhenEqual() throws Exception {
        assertNull(check(1));
        assertEquals(0, cancel);
    }
}
