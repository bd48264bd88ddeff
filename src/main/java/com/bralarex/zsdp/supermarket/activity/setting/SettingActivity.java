/*
 * Settings screen with rows for messages, about, feedback, customer service, update check and
 * cache, and a logout button for signed-in users. On create it builds the views and starts a
 * request that fills tel and Url. Those two fields stay unset until that response arrives, and the
 * service and about rows read them. onClick routes every row and the toolbar home icon. One shared
 * dialog serves both the call prompt and the cache prompt, told apart by its floag value, while
 * the logout dialog is built anew on each press.
 */
package com.bralarex.zsdp.supermarket.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.updata.OnUpdateListener;
import com.bralarex.framework.updata.UpdateManager;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.utils.BaseUtil;
import com.bralarex.framework.widgets.ItemView;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.msg.MessageActivity;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.squareup.okhttp.Request;

public class SettingActivity extends FxActivity {

    /**
     * Row and dialog references kept for onClick; manager is created lazily on the first update
     * check.
     */
    private ItemView vupdata, vopinito;
    private Button btnExitApp;
    private FxDialog dialog;
    private UpdateManager manager;
    /**
     * Filled only by a successful about response. Until then the service row shows no dialog, and
     * the about row passes whatever Url holds.
     */
    private String tel, Url;
    private FxDialog fxDialog;
    private ItemView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        httpAbout();
    }

    private void initView() {
        vopinito = getView(R.id.set_opinion, true);
        ItemView vservice = getView(R.id.set_service, true);
        vupdata = getView(R.id.set_updata, true);
        getView(R.id.set_cache, true);
        ItemView vabout = getView(R.id.set_about, true);

        vopinito.getRightText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_right, 0);
        vservice.getRightText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_right, 0);
        vabout.getRightText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_right, 0);
        message = getView(R.id.set_msg, true);
        message.getRightText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_right, 0);
        // The update row shows the version name with the URL environment string appended.
        vupdata.getRightText().setText(new BaseUtil().getVersionName(context) + actionUtil.getURLEnvironment());
        dialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int floag) {
                if (floag == 1) {
                    BaseUtil baseUtil = new BaseUtil();
                    baseUtil.callPhone(SettingActivity.this.context, tel);
                }
                dialog.dismiss();
            }

            @Override
            public void onLeftBtn(int floag) {
                dialog.dismiss();
            }
        };
        btnExitApp = getView(R.id.btn_exitapp, true);
        // Logout visibility is decided once here from the login state, not refreshed later.
        if (UserInfo.getInstance(context).isUser())
            btnExitApp.setVisibility(View.VISIBLE);
        else
            btnExitApp.setVisibility(View.GONE);
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        TextView tv = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        tv.setText(R.string.sliding_setting);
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
            case R.id.set_msg:
                jumpUtil.startBaseActivity(context, MessageActivity.class);
                break;
            case R.id.set_about:
                jumpUtil.startWebActivity(context, Url, "关于我们");
                break;
            case R.id.set_opinion:
                jumpUtil.startOpinion(this, 0, 1, "");
                break;
            case R.id.set_service:
                // No call prompt appears while tel is empty, for example before the about request
                // has returned.
                if (!StringUtil.isEmpty(tel)) {
                    dialog.setTitle(tel);
                    dialog.setRightBtnText(R.string.btn_call);
                    // The shared dialog keeps what each case sets, so this hides the message and
                    // sets floag to 1 for the call action.
                    dialog.setMessageHide(View.GONE);
                    dialog.setFloag(1);
                    dialog.show();
                }
                break;
            case R.id.set_updata:
                // One UpdateManager is built on the first tap and reused for later checks.
                if (manager == null)
                    manager = new UpdateManager(this, new OnUpdateListener() {
                        @Override
                        public void onUpdateSuccess() {
                            // A successful update closes every activity that ActivityUtil tracks.
                            ActivityUtil.getInstance().finishAllActivity();
                        }

                        @Override
                        public void onUpdateError(String error) {
                            ToastUtil.showToast(context, error);
                        }

                        @Override
                        public void onUpdateCancel(int type) {
                            // Cancel type 0 means no newer version and shows a toast. Type 2
                            // closes all activities. Any other type does nothing.
                            if (type == 0) {
                                ToastUtil.showToast(context, "已经是最新版本");
                            } else if (type == 2) {
                                ActivityUtil.getInstance().finishAllActivity();
                            }
                        }
                    });
                manager.checkUpdateOrNot();
                break;
            case R.id.set_cache:
                // Shows the cache-cleared prompt with floag 2, so its right button only dismisses
                // (see onRightBtn above).
                dialog.setTitle(R.string.title_prompt);
                dialog.setMessage("缓存清理完成");
                dialog.setLeftBtnHide(View.GONE);
                dialog.setRightBtnText(R.string.make_sure);
                dialog.setFloag(2);
                dialog.show();
                break;
            case R.id.btn_exitapp:
                // A new dialog on each press. Confirming empties the stored cart, then logs out,
                // closes the dialog and finishes this screen.
                fxDialog = new FxDialog(this) {
                    @Override
                    public void onRightBtn(int floag) {
                        ShopCartInfo.getInstance(SettingActivity.this.context).deleteShopCart();
                        UserInfo.getInstance(SettingActivity.this.context).exitLogin();
                        dismiss();
                        finishActivity();
                    }

                    @Override
                    public void onLeftBtn(int floag) {
                        fxDialog.dismiss();
                    }
                };
                fxDialog.setTitle("确定要退出");
                fxDialog.show();
                break;
            default:
                break;
        }
    }

    private void httpAbout() {
        showProgressDialog(R.string.spd_select);
        // key_about supplies the service phone number and the about-page URL. The progress dialog is
        // closed on both the success and error paths.
        new OkHttpRequest.Builder().tag(this).url(actionUtil.getHttpPath(HttpAction.key_about)).get(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 marks success. Otherwise the server's message is shown and tel and Url
                // keep their earlier values.
                if (json.getFlag() == 1) {
                    tel = json.parsingString("tel");
                    Url = json.parsingString("url");

                } else
                    ToastUtil.showToast(context, json.getMsg());
            }
        });
    }
}
