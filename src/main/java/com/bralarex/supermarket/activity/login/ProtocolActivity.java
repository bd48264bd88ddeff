/*
 * Shows the account registration agreement fetched from the server and lets the user accept it.
 * onCreate binds the views and calls httpProtocol, which posts an empty request behind a progress
 * dialog. When the reply has flag 1 and non-empty content, httpProtocol renders that content as
 * HTML and reveals the accept button. A failure, any other flag or empty content shows the retry
 * text instead, and clicking it runs httpProtocol again through onClick. Accepting returns
 * RESULT_OK to the caller and closes the screen, while the toolbar back icon closes it without
 * setting a result.
 */
package com.bralarex.supermarket.activity.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;
import com.loopj.android.http.RequestParams;

public class ProtocolActivity extends FxActivity {
    //   《账号注册协议》
    private TextView tvProtocol, tvNull;
    private Button btnProtocol;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        tvProtocol = getView(R.id.tv_protocol);
        // Only the views whose clicks onClick handles, the retry text and the accept button, are
        // fetched with the extra true argument.
        tvNull = getView(R.id.tv_null, true);
        tvNull.setText("重新获取协议");
        btnProtocol = getView(R.id.btn_protocol, true);
        httpProtocol();
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img,
                null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title))
                .setText(R.string.title_protocol);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        // The activity itself is the listener, so the bar_home case in onClick handles this icon
        // and finishes without a result.
        home.setOnClickListener(this);
        return mCustomView;
    }

    /**
     * 获取注册协议
     */
    private void httpProtocol() {
        showProgressDialog();
        taboltRequst.post(context, actionUtil.getRegistration(),
                new RequestParams(), new TaboltCallBack() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        ToastUtil.showToast(context,
                                ErrorCode.getError(errorNo));
                        // The dialog opened at the start of httpProtocol is closed in both
                        // callbacks, so each request pairs one show with one close.
                        closeProgressDialog();
                        tvNull.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        HeadJson json = new HeadJson(response);
                        closeProgressDialog();
                        // A flag of 1 marks success; any other flag shows the server message and
                        // the retry text.
                        if (json.getFlag() == 1) {
                            // The raw HTML string is kept in a field, and Html.fromHtml turns it
                            // into styled text for display.
                            content = json.parsingString("content");
                            if (StringUtil.isEmpty(content)) {
                                tvNull.setVisibility(View.VISIBLE);
                            } else {
                                tvNull.setVisibility(View.GONE);
                                // The accept button is made visible only here, so the user can
                                // accept only after non-empty content has been rendered.
                                btnProtocol.setVisibility(View.VISIBLE);
                                tvProtocol.setText(Html.fromHtml(content));
                            }
                        } else {
                            ToastUtil.showToast(context, json.getMsg());
                            tvNull.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_null:
                httpProtocol();
                break;
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.btn_protocol:
                // No data intent is attached, so the caller learns of acceptance only from the
                // RESULT_OK code.
                setResult(FxActivity.RESULT_OK, null);
                finishActivity();
                break;
            default:
                break;
        }
    }
}
