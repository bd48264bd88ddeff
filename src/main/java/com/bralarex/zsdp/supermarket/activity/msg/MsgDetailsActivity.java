/*
 * Loads one message by the id passed in the launching intent and shows its title, content and
 * time. onCreate reads the id, binds the three text views, then posts the request. The callback
 * either fills the views or writes the error text into the title view.
 */
package com.bralarex.zsdp.supermarket.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeMessage;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.squareup.okhttp.Request;

/***
 * 类说明：消息详情
 *
 */
public class MsgDetailsActivity extends FxActivity {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvTime;
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detailts);
        // Read before the request, which sends it as the messageid parameter.
        messageId = getIntent().getStringExtra(Constants.key_id);
        initView();
        // Runs after initView so that the callback finds the text views already assigned.
        httpMessageDetails();
    }

    private void initView() {
        tvTitle = getView(R.id.message_title);
        tvMessage = getView(R.id.message_content);
        tvTime = getView(R.id.message_time);
    }

    private void httpMessageDetails() {
        showProgressDialog(R.string.spd_select);
        new OkHttpRequest.Builder()
                .tag(this)
                .addParams("userid", UserInfo.getInstance(context).getUserId())
                .addParams("messageid", messageId)
                .url(actionUtil.getHttpPath(HttpAction.key_msg_info)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                // Failures show in the title view; content and time stay unchanged.
                tvTitle.setText(ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // The message sits under the "message" key of the response and is mapped onto
                    // BeMessage.
                    BeMessage be = new GsonUtil<BeMessage>().getJsonObject(json.parsingListObject("message"), BeMessage.class);
                    tvTitle.setText(be.getTitle());
                    tvMessage.setText(be.getContent());
                    tvTime.setText(be.getTime());
                } else {
                    // A non-success flag puts the server's message in the title view and leaves
                    // content and time untouched.
                    tvTitle.setText(json.getMsg());
                }
            }
        });
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        TextView titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        titleView.setText("消息详情");
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        finishActivity();
    }
}
