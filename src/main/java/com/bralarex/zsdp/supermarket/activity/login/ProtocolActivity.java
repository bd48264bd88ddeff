/*
 * Shows the agreement text fetched from the server and lets the user accept it. onCreate binds the
 * views and starts the GET request in httpProtocol. The callbacks then show either the HTML text
 * with an accept button, or a retry label when the request fails, the server flag is not 1, or the
 * content is empty. onClick sends the retry label back to httpProtocol. The accept button returns
 * RESULT_OK to the caller, while the toolbar back icon closes the screen without setting a result.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;
import com.squareup.okhttp.Request;

/**
 * 文件描述：协议
 */
public class ProtocolActivity extends FxActivity {
    private TextView tvProtocol, tvNull;
    private Button btnProtocol;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        tvProtocol = getView(R.id.tv_protocol);
        // tvNull doubles as the retry control: onClick sends its id back to httpProtocol, so its
        // text asks the user to fetch again.
        tvNull = getView(R.id.tv_null, true);
        tvNull.setText("重新获取协议");
        // Only onResponse makes this button visible, and only once non-empty content has arrived,
        // so acceptance follows text that was actually shown.
        btnProtocol = getView(R.id.btn_protocol, true);
        httpProtocol();
    }

    @Override
    protected View initToolbar() {
        View view = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.title_protocol);
        ImageView bar_home = (ImageView) view.findViewById(R.id.bar_home);
        bar_home.setImageResource(R.drawable.ico_fanhui);
        bar_home.setOnClickListener(this);
        return view;
    }

    /**
     * 获取协议
     */
    private void httpProtocol() {
        // Both callbacks close this dialog, so it does not stay open after an error.
        showProgressDialog(R.string.spd_select);
        new OkHttpRequest.Builder().tag(this).url(actionUtil.getHttpPath(HttpAction.key_login_agree)).get(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                closeProgressDialog();
                tvNull.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                HeadJson headJson = new HeadJson(response);
                closeProgressDialog();
                // A flag of 1 means success; any other value shows the server's msg as a toast and
                // reveals the retry label.
                if (headJson.getFlag() == 1) {
                    content = headJson.parsingString("content");
                    // Empty content counts as a failure: the retry label appears and the accept
                    // button is left unchanged.
                    if (StringUtil.isEmpty(content)) {
                        tvNull.setVisibility(View.VISIBLE);
                    } else {
                        // Hides the retry label again when a retry succeeds after an earlier
                        // failure.
                        tvNull.setVisibility(View.GONE);
                        btnProtocol.setVisibility(View.VISIBLE);
                        // The content is HTML, so Html.fromHtml renders its markup instead of
                        // showing the raw tags.
                        tvProtocol.setText(Html.fromHtml(content));
                    }
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                    tvNull.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_null:
                httpProtocol();
                break;
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.btn_protocol:
                // RESULT_OK with no data Intent tells the caller the agreement was accepted;
                // bar_home finishes without this result.
                setResult(RESULT_OK, null);
                finishActivity();
                break;
        }
    }
}
