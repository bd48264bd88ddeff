/*
 * Phone login with an SMS code. The code button checks that a phone was entered, starts a
 * 60-second countdown that keeps the button unclickable, and requests a code; a network error or a
 * reply flag other than 1 stops the countdown and restores the button at once. The login button
 * checks the phone and code, then requires the agreement box, which is also ticked when the
 * protocol screen returns RESULT_OK. A successful login stores the user id and phone through
 * UserInfo and closes the screen.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.bralarex.framework.utils.OnFxClick;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeUser;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.util.SpUtil;
import com.squareup.okhttp.Request;

public class LoginActivity extends FxActivity {
    private EditText edPhone, edCheckCode;
    private TextView btnCode;
    /**
     * Shared by the code button and the login button, so both drive the same label on btnCode.
     */
    private TimeCount time;
    /**
     * Request code matched in onActivityResult to recognise the protocol screen.
     */
    private final int REQUEST_PROTOCOL = 1000;
    private CheckBox cb_check;

    private OnFxClick click = new OnFxClick() {
        @Override
        public void onFxClick(View view) {
            // True only when both the phone and the code fields are non-empty.
            if (isEdit(true)) {
                time.start();
                if (cb_check.isChecked()) {
                    httpLogin(edPhone.getText().toString(), edCheckCode.getText().toString());

                } else {
                    ToastUtil.showToast(context, getString(R.string.agree_protocol));
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // 60000 ms total with a tick each 1000 ms; the label shows whole seconds left, e.g. 45300
        // ms shows 45.
        time = new TimeCount(60000, 1000);
    }

    private void initView() {
        btnCode = getView(R.id.tv_code, true);
        edPhone = getView(R.id.ed_phone);
        edCheckCode = getView(R.id.ed_checkcode);

        getView(R.id.tb_protocol, true);
        getView(R.id.btn_login).setOnClickListener(click);
        cb_check = getView(R.id.cb_check);
        // A saved non-empty phone pre-fills the field with the cursor at its end and pre-ticks the
        // agreement; TextUtils.isEmpty also treats null as empty.
        SpUtil sp = new SpUtil(context);
        String phon = sp.getUser().getPhone();
        if (TextUtils.isEmpty(phon)) {
            cb_check.setChecked(false);

        } else {
            cb_check.setChecked(true);
            edPhone.setText(phon);
            edPhone.setSelection(edPhone.getText().length());

        }
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText("快捷登录");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.tv_code:
                // Only the phone is needed to request a code.
                if (isEdit(false)) {
                    time.start();
                    httpCode(edPhone.getText().toString());
                }
                break;
            case R.id.tb_protocol:// 协议
                jumpUtil.startBaseActivityForResult(this, ProtocolActivity.class, REQUEST_PROTOCOL);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the protocol screen ticks the box; any other result leaves it as
        // it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PROTOCOL) {
            cb_check.setChecked(true);
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the button usable again, whether the countdown ran out or was stopped early by
            // httpCode.
            btnCode.setText("再次获取");
            btnCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnCode.setClickable(false);
            // Integer division drops the fraction, so 1999 ms left shows 1.
            btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 是否可以提交
     */
    private boolean isEdit(boolean isCode) {
        // The phone is checked first and the code only when isCode is set and the phone passed, so
        // at most one toast appears per call.
        boolean isEdit = true;
        String phone = edPhone.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(context, R.string.hind_phone);
            isEdit = false;
        }
        if (isCode && isEdit) {
            String code = edCheckCode.getText().toString();
            if (StringUtil.isEmpty(code)) {
                ToastUtil.showToast(context, R.string.hint_checkcode);
                isEdit = false;
            }
        }
        return isEdit;
    }

    /**
     * 登录验证
     */
    private void httpLogin(final String phone, String code) {
        // The dialog is closed in both callbacks before anything else.
        showProgressDialog("登录...");
        // key_login_do is login. Flag 1 stores userId and the entered phone as the logged-in user and
        // closes the screen. Any other flag shows the server message.
        new OkHttpRequest.Builder().tag(this).addParams("phone", phone).addParams("code", code).url(actionUtil.getHttpPath(HttpAction.key_login_do)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                // A network failure shows the error and also closes the login screen.
                finishActivity();
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    UserInfo user = UserInfo.getInstance(context);
                    BeUser be = new BeUser();
                    // The id comes from the userId field of the reply, and the phone is the one
                    // sent in the request.
                    be.setId(json.parsingString("userId"));
                    be.setPhone(phone);
                    user.loginUser(be);
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, json.getMsg());

                }
            }
        });
    }

    /**
     * 获取验证码检测
     */
    private void httpCode(String phone) {
        showProgressDialog("获取验证码...");
        // Sends only the phone to key_login_sms; the reply is checked just for its flag.
        new OkHttpRequest.Builder().tag(this).addParams("phone", phone).url(actionUtil.getHttpPath(HttpAction.key_login_sms)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                // cancel alone does not call onFinish, so it is called directly to restore the
                // label and clickability.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 means the code was sent and the countdown keeps running; any other flag
                // ends it at once.
                if (json.getFlag() != 1) {
                    time.cancel();
                    time.onFinish();
                }
            }
        });
    }

}
