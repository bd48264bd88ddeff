/*
 * Abstract base Activity that gives every screen the same lifecycle setup. onCreate registers the
 * activity with ActivityUtil and installs a custom action bar view supplied by the overridable
 * initToolbar. Every startActivity call adds a slide-in transition, and the back key goes through
 * finishActivity, which unregisters the activity and plays an exit slide. A single non-cancelable
 * progress dialog is created on first use and reused after that. onDestroy cancels OkHttp requests
 * tagged with this activity and dismisses the dialog, while onResume and onPause forward to
 * UmengUtil.
 */
package com.bralarex.framework.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.utils.UmengUtil;
import com.bralarex.framework.widgets.dialog.ProgressDialog;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.util.JumpUtil;

/**
 * 项目通用Activity
 */
@SuppressLint("NewApi")
public abstract class FxActivity extends Activity implements View.OnClickListener {
    protected ActionBar mActionBar;
    protected Context context;
    protected ProgressDialog progressDialog;
    protected HttpAction actionUtil = HttpAction.getInstance();
    protected JumpUtil jumpUtil = JumpUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        context=FxActivity.this;
        // Runs inside super.onCreate, so a subclass override of initToolbar executes before the
        // rest of the subclass's onCreate and cannot rely on fields that are set there.
        initFxActionBar();
    }

    private void initFxActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            // setDisplayOptions replaces every display flag at once, leaving only the custom view
            // shown.
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // The custom view fills the whole action bar; because initToolbar inflates with a null
            // parent, these params decide its size.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mActionBar.setCustomView(initToolbar(), lp);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Subclasses override this to supply their own action bar layout.
     */
    protected View initToolbar() {
        return getLayoutInflater().inflate(R.layout.actionbar_img, null);
    }

    /**
     * Subclasses return false to skip the exit slide that finishActivity applies.
     */
    protected boolean setOnBackAnim() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unregistering and setting the exit animation happen before super.onBackPressed finishes
        // the activity.
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        super.startActivity(intent);
        // Set immediately after the launch, so the new screen slides in from the right while the
        // current one stays in place.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) findViewById(viewId);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    protected TextView setText(int resId,String text){
        TextView view = getView(resId);
        // A missing view or null text leaves the view untouched, and the possibly null view is
        // still returned.
        if ((view!=null)&&(text!=null)) {
            view.setText(text);
        }
        return view;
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
        // Does nothing while the activity is finishing; repeated calls only update the text of the
        // already visible dialog.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            if (msg != null) {
                // Only String and Integer messages are applied; any other type, or null, keeps the
                // dialog's previous text.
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
        // Skipped while finishing; onDestroy dismisses the dialog in that case.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike stopXListView, this also hides the footer and runs even while the activity is
     * finishing.
     */
    protected void setStopXList(XListView xlistview) {
        if (xlistview != null) {
            xlistview.stopLoadMore();
            xlistview.stopRefresh();
            xlistview.setFooterView(false);
        }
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

    protected void stopXListView(XListView view) {
        if (!isFinishing() && view != null) {
            view.stopLoadMore();
            view.stopRefresh();
        }
    }

    protected void finishActivity() {
        ActivityUtil.getInstance().finishThisActivity(this);
        if (setOnBackAnim()) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests that were started with this activity as their tag before the
        // activity is torn down.
        OkHttpClientManager.getInstance().cancelTag(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
