/*
 * Shows a web page whose URL and title come from intent extras. When the URL extra is empty, it
 * falls back to the URL held by HttpAction. JavaScript is on and caching is off, so each load
 * fetches the page again. The toolbar's back icon is the only view that gets this click listener
 * here, and any click finishes the screen.
 */
package com.bralarex.zsdp.supermarket.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.constant.Constants;

public class WebActivity extends FxActivity {

    private WebView webView;
    private String url, title;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // getView here takes no click flag, unlike SettingActivity's rows.
        webView = getView(R.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes WebView skip its cache and load from the network each time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        url = getIntent().getStringExtra(Constants.key_url);
        title = getIntent().getStringExtra(Constants.key_title);
        if (StringUtil.isEmpty(url))
            url = HttpAction.getInstance().getUrl();
        webView.loadUrl(url);
        // tvTitle is assigned only in initToolbar, so that must have run before this line. A null
        // title extra leaves the title unset.
        tvTitle.setText(title);
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        tvTitle = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    @Override
    public void onClick(View view) {
        // The view is not checked, because only the home icon is registered with this listener.
        finishActivity();
    }
}
