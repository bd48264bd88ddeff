/*
 * FragmentActivity counterpart of the common base activity, with the same setup: onCreate
 * registers the activity with ActivityUtil and installs the custom action bar from initToolbar.
 * Launches add a slide-in transition, a single progress dialog is created lazily and reused,
 * onDestroy cancels tagged OkHttp requests, and onResume and onPause report to UmengUtil. Unlike
 * that counterpart, context, actionUtil and jumpUtil are public here, and the back key unregisters
 * the activity directly without the exit slide.
 */
package com.bralarex.framework.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.utils.UmengUtil;
import com.bralarex.framework.widgets.dialog.ProgressDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.util.JumpUtil;

@SuppressLint("NewApi")
public abstract class FxFrActivity extends FragmentActivity implements View.OnClickListener {
    protected ActionBar mActionBar;
    public Context context;
    protected ProgressDialog progressDialog;
    /**
     * The shared singleton that every screen uses to build request addresses.
     */
    public HttpAction actionUtil = HttpAction.getInstance();
    public JumpUtil jumpUtil = JumpUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        context=FxFrActivity.this;
        // initToolbar runs inside super.onCreate, before the rest of a subclass's onCreate.
        initFxActionBar();
    }

    /**
     * Does nothing here, and nothing in this class calls it.
     */
    protected void showActionBarLeft(){

    }

    private void initFxActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            // Replaces every display flag at once, leaving only the custom view shown.
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mActionBar.setCustomView(initToolbar(), lp);
        }
    }

    /**
     * Subclasses override this to supply their own action bar layout; the null parent leaves
     * sizing to the layout params in initFxActionBar.
     */
    protected View initToolbar() {
        return getLayoutInflater().inflate(R.layout.actionbar_img, null);
    }

    protected boolean setOnBackAnim() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Calls ActivityUtil directly rather than finishActivity, so setOnBackAnim's exit slide is
        // not applied when the back key is pressed.
        ActivityUtil.getInstance().finishThisActivity(this);
        super.onBackPressed();
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        super.startActivity(intent);
        // The new screen slides in from the right while the current one stays in place.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked; a wrong target type fails with ClassCastException at the caller.
        return (T) findViewById(viewId);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId, boolean ifSetClick) {
        View view = findViewById(viewId);
        if (ifSetClick) {
            // When ifSetClick is true the id must resolve to a view, because the result is
            // dereferenced here.
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    protected void showProgressDialog(Object msg) {
        // Skipped while finishing; later calls reuse the dialog and only update its text.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            if (msg != null) {
                // Only String and Integer messages are applied; other types keep the previous
                // text.
                if (msg instanceof String)
                    progressDialog.setTextMsg((String) msg);
                else if (msg instanceof Integer)
                    progressDialog.setTextMsg((Integer) msg);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    protected void closeProgressDialog() {
        // Skipped while finishing, since onDestroy dismisses the dialog then.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests tagged with this activity are cancelled, and its loading dialog dismissed, before
        // the activity is torn down.
        OkHttpClientManager.getInstance().cancelTag(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtil.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPause(context);
    }

    protected void finishActivity() {
        // Used for programmatic closes; the exit slide plays unless setOnBackAnim is overridden to
        // return false.
        ActivityUtil.getInstance().finishThisActivity(this);
        if (setOnBackAnim()) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }
}
