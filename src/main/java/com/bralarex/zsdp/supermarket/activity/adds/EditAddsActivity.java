/*
 * A form screen that creates a new delivery address or updates an existing one and hands the
 * server's saved copy back to the caller. initToolbar reads the address passed in the intent and
 * picks add or edit mode from whether its id is empty. initView then fills the fields in edit mode
 * and binds the default checkbox to the address's defaultFlag. The save click validates the three
 * fields, posts them, and on success finishes with the parsed address as the RESULT_OK extra. The
 * locate button fills the address field from a location fix.
 */
package com.bralarex.zsdp.supermarket.activity.adds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.OnFxClick;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.LocationActivity;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 添加/编辑收货地址
 */
public class EditAddsActivity extends LocationActivity {

    private EditText edUser, edPhone, edAdds;
    private CheckBox cbDefault;
    /**
     * The address being worked on: a fresh BeAdds in add mode, replaced by the server's copy after
     * a successful save.
     */
    private BeAdds adds;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adds_edit);
        initView();
    }

    /**
     * Reads adds and isEdit, so it relies on initToolbar having already set them.
     */
    private void initView() {
        edUser = getView(R.id.ed_user);
        edPhone = getView(R.id.ed_phone);
        edAdds = getView(R.id.ed_adds);
        cbDefault = getView(R.id.cb_default);
        getView(R.id.im_location, true);
        cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checkbox writes straight into adds, so the flag posted on save follows the
                // box; in edit mode the setChecked call below also fires this listener.
                if (isChecked)
                    adds.setDefaultFlag(1);
                else
                    adds.setDefaultFlag(0);
            }
        });

        if (isEdit) {
            edUser.setText(adds.getConsignee());
            edPhone.setText(adds.getMobile());
            edAdds.setText(adds.getAddress());
            // Moves each cursor to the end of its prefilled text.
            edUser.setSelection(edUser.getText().length());
            edPhone.setSelection(edPhone.getText().length());
            edAdds.setSelection(edAdds.getText().length());
            if (adds.getDefaultFlag() == 1)
                cbDefault.setChecked(true);
            else
                cbDefault.setChecked(false);
        }
    }

    @Override
    protected View initToolbar() {
        // The caller must pass a BeAdds under key_OBJECT; AddsActivity passes an empty one when
        // adding.
        adds = (BeAdds) getIntent().getSerializableExtra(Constants.key_OBJECT);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text, null);
        TextView titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        TextView next = (TextView) mCustomView.findViewById(R.id.bar_next);
        next.setText(R.string.btn_save);
        // Save is handled by the OnFxClick field below, not by onClick.
        next.setOnClickListener(click);
        next.setVisibility(View.VISIBLE);
        // An empty id means add mode: the passed object is swapped for a fresh BeAdds and the
        // title shows the add text.
        if (StringUtil.isEmpty(adds.getId())) {
            titleView.setText(R.string.title_saveadds);
            adds = new BeAdds();
            isEdit = false;
        } else {
            isEdit = true;
            titleView.setText(R.string.title_editadds);
        }
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.im_location:
                startLocation();
                break;
        }
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        if (isLocation) {
            if (!StringUtil.isEmpty(bdLocation.getDistrict())) {
                // Joins district, street and street number with no separator; for example,
                // district A, street B and number 12 give AB12.
                String adds = (bdLocation.getDistrict() + bdLocation.getStreet() + bdLocation.getStreetNumber());
                edAdds.setText(adds);
                edAdds.setSelection(edAdds.getText().length());
            } else {
                // When the fix has no district, a toast is shown and the location client reference
                // is dropped.
                ToastUtil.showToast(context, "定位失败");
                mLocClient = null;
            }
        }
    }

    OnFxClick click = new OnFxClick() {
        @Override
        public void onFxClick(View view) {
            String user = edUser.getText().toString().trim();
            String phone = edPhone.getText().toString().trim();
            String addstr = edAdds.getText().toString().trim();
            // Checks run in order and stop at the first failure. Name, phone and address must be
            // non-empty after trimming, and then the phone must pass StringUtil.mobilePhone. Each
            // failure shows its own string resource and sends nothing.
            if (StringUtil.isEmpty(user)) {
                ToastUtil.showToast(context, R.string.hint_user);
                return;
            }
            if (StringUtil.isEmpty(phone)) {
                ToastUtil.showToast(context, R.string.hind_phone);
                return;
            }
            if (StringUtil.isEmpty(addstr)) {
                ToastUtil.showToast(context, R.string.hind_adds_ed);
                return;
            }
            if (!StringUtil.mobilePhone(phone, true)) {
                ToastUtil.showToast(context, R.string.text_phone_er);
                return;
            }
            String url;
            HashMap<String, String> params = new HashMap<String, String>();
            // Edit posts to key_add_update with the id; add posts to key_add_create without one.
            if (isEdit) {
                url = actionUtil.getHttpPath(HttpAction.key_add_update);
                params.put("id", adds.getId());
            } else {
                url = actionUtil.getHttpPath(HttpAction.key_add_create);
            }
            params.put("userId", UserInfo.getInstance(context).getUserId());
            params.put("consignee", user);
            params.put("mobile", phone);
            params.put("address", addstr);
            // defaultFlag is sent as its decimal text, "1" or "0" when it was set through the
            // checkbox.
            params.put("defaultFlag", adds.getDefaultFlag() + "");
            showProgressDialog(R.string.spd_deal);
            new OkHttpRequest.Builder()
                    .tag(this)
                    .params(params)
                    .url(url)
                    .post(new ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            closeProgressDialog();
                            ToastUtil.showToast(context, ErrorCode.error(e));
                        }

                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();
                            HeadJson headJson = new HeadJson(response);
                            // On flag 1 the address is parsed from the userAddress object of the
                            // response, so the caller receives the server's copy with its id
                            // rather than the raw form values.
                            if (headJson.getFlag() == 1) {
                                ToastUtil.showToast(context, "操作成功");
                                Intent intent = new Intent();
                                adds = new GsonUtil<BeAdds>().getJsonObject(headJson.parsingListObject("userAddress"), BeAdds.class);
                                intent.putExtra(Constants.key_OBJECT, adds);
                                setResult(Activity.RESULT_OK, intent);
                                finishActivity();
                            } else {
                                ToastUtil.showToast(context, headJson.getMsg());
                            }
                        }
                    });
        }
    };
}
