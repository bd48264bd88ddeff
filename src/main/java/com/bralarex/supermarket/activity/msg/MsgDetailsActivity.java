/*
 * Loads one message by the id passed in the starting Intent and shows its title, content and time.
 * onCreate reads messageId first, then initView binds the three text views, and only then does
 * httpMessageDetails run, because it sends the id and its callbacks write to those views. Failures
 * and server errors are written into the title view instead of a toast, so the page itself shows
 * why nothing loaded.
 */
package com.bralarex.supermarket.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.supermarket.bean.BeMessage;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;
import com.loopj.android.http.RequestParams;

public class MsgDetailsActivity extends FxActivity {

    private String messageId;
    private TextView tvTitle, tvTime, tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detailts);
        // Read before the request, which sends it as the messageid parameter.
        messageId = getIntent().getStringExtra(Constants.key_id);
        initView();
        // Must come after initView, because both callbacks write to the text views.
        httpMessageDetails();
    }

    private void initView() {
        tvTitle = getView(R.id.message_title);
        tvMessage = getView(R.id.message_content);
        tvTime = getView(R.id.message_time);

    }

    /**
     * 根据消息id获得消息详情
     */
    private void httpMessageDetails() {
        // Both callbacks close this dialog.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", UserInfo.getInstance(context).getUserId());
        params.put("messageid", messageId);
        taboltRequst.post(context, actionUtil.getHttpPath(HttpAction.key_msg_info), params, new TaboltCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                // A network failure puts the mapped error text where the title would be, leaving
                // content and time empty.
                tvTitle.setText(ErrorCode.getError(errorNo));
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // The message is read from the "message" key of the reply and parsed into a
                    // BeMessage.
                    BeMessage be = new GsonUtil<BeMessage>().getJsonObject(json.parsingListObject("message"), BeMessage.class);
                    tvTitle.setText(be.getTitle());
                    tvMessage.setText(be.getContent());
                    tvTime.setText(be.getTime());
                } else {
                    // A flag other than 1 shows the server's message in the title view.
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
    public void onClick(View view) {
        finishActivity();
    }
}
