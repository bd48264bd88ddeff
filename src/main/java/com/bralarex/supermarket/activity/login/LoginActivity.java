/*
 * Signs a user in with a phone number and an SMS check code. The code button checks the phone,
 * starts a 60-second countdown that locks the button, and requests a code; a failed request or a
 * non-success flag cancels the countdown and unlocks the button at once. The login button checks
 * both fields and that the protocol box is ticked, then posts phone and code. On success, the
 * returned user id and the phone are saved through UserInfo before the screen closes. The protocol
 * box is ticked when the protocol screen returns RESULT_OK, or at start-up when a phone was saved
 * earlier.
 */
package com.bralarex.supermarket.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.supermarket.bean.BeUser;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.supermarket.util.SpUtil;
import com.bralarex.zsdp.supermarket.R;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends FxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // 60000 ms in total with a tick every 1000 ms, so the button counts down in whole seconds.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    private EditText edPhone, edCheckCode;
    private TextView tb_protocol, btnCode;
    private TimeCount time;
    View btnLogin;
    private final int REQUEST_PROTOCOL = 1000;
    /**
     * Mirrors the protocol box; it is set only through CheckText and must be true before a login
     * request is sent.
     */
    private boolean isCheck;

    private void initView() {
        btnCode = getView(R.id.tv_code, true);
        edPhone = getView(R.id.ed_phone);
        edCheckCode = getView(R.id.ed_checkcode);
        tb_protocol = getView(R.id.tb_protocol, true);
        btnLogin = getView(R.id.btn_login, true);
        // A previously saved phone is filled in, and the protocol is treated as already accepted.
        String phone = new SpUtil(context).getUser().getPhone();
        if (TextUtils.isEmpty(phone)) {
            CheckText(false);
        } else {
            CheckText(true);
            edPhone.setText(phone);
            edPhone.setSelection(edPhone.getText().length());
        }
    }

    /**
     * setBounds is required because setCompoundDrawables draws the drawable using its bounds,
     * which are empty on a freshly loaded drawable.
     */
    public void CheckText(boolean isCk) {
        if (isCk) {
            isCheck = true;
            Drawable drawable = getResources().getDrawable(R.drawable.ico_check1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tb_protocol.setCompoundDrawables(drawable, null, null, null);
            tb_protocol.setSelected(true);
        } else {
            isCheck = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ico_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tb_protocol.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText("快捷登录");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(LoginActivity.this);
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.tv_code:
                if (isEdit(false)) {
                    // The countdown starts before the request so the button locks at once;
                    // httpCode unlocks it again if the request fails.
                    time.start();
                    httpCode(edPhone.getText().toString());
                }
                break;
            case R.id.tb_protocol:
                jumpUtil.startForResulProtocol(this, REQUEST_PROTOCOL);
                break;
            case R.id.btn_login:
                if (isEdit(true)) {
                    time.start();
                    // Both fields can be filled, but with the protocol box unticked only a hint is
                    // shown and no request is sent.
                    if (isCheck) {
                        httpLogin(edPhone.getText().toString(), edCheckCode.getText().toString());
                    } else {
                        ToastUtil.showToast(context, getString(R.string.agree_protocol));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the protocol screen ticks the box; any other result leaves it as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PROTOCOL) {
            CheckText(true);
        }
    }

    /**
     * Returns false after a hint toast for an empty phone; with isCode true, an empty code also
     * returns false. The code is checked only when the phone passed, so at most one hint shows per
     * tap.
     */
    private boolean isEdit(boolean isCode) {
        boolean isEdit = true;
        String phone = edPhone.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(context, R.string.hind_phone);
            isEdit = false;
        }
        if (isCode) {
            if (isEdit) {
                String code = edCheckCode.getText().toString();
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showToast(context, R.string.hint_checkcode);
                    isEdit = false;
                }
            }
        }
        return isEdit;
    }

    private void httpLogin(final String phone, String code) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        showProgressDialog();
        taboltRequst.post(context, actionUtil.getLogin(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                // A transport failure shows the message mapped from the error number and closes
                // the screen.
                ToastUtil.showToast(context, ErrorCode.getError(errorNo));
                finishActivity();
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 means the code was accepted; the user object gets the returned userId and
                // the phone as typed, and loginUser stores them.
                if (json.getFlag() == 1) {
                    UserInfo user = UserInfo.getInstance(context);
                    BeUser be = new BeUser();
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

    private void httpCode(String Phone) {
        RequestParams params = new RequestParams();
        params.put("phone", Phone);
        showProgressDialog();
        taboltRequst.post(context, actionUtil.getCheckCode(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                // CountDownTimer.cancel does not call onFinish, so it is called directly to
                // restore the button's label and make it clickable again.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                // Any flag other than 1 unlocks the button in the same way a network failure does.
                if (json.getFlag() != 1) {
                    time.cancel();
                    time.onFinish();
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnCode.setText("再次获取");
            btnCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setClickable(false);
            // Whole seconds remaining by integer division; for example, 59999 ms shows as 59.
            btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
