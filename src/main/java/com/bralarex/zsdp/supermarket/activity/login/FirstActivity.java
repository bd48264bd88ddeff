/*
 * Launch screen that needs a location fix before the app moves on. onCreate sets up push,
 * registers the user id as push alias when a user is logged in, and starts locating. A fix with a
 * city is stored in UserInfo and posts goUpdate, so the handler runs an update check. Its listener
 * either closes the app flow or posts goWelcome, which opens the guide or the supermarket list and
 * closes this screen. A failed fix or one without a city shows a retry dialog, and back presses
 * are ignored throughout.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.location.BDLocation;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.updata.OnUpdateListener;
import com.bralarex.framework.updata.UpdateManager;
import com.bralarex.framework.utils.JpushUtil;
import com.bralarex.framework.utils.UmengUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.LocationActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.LocationSupListActivity;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.constant.AppInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.util.SpUtil;

public class FirstActivity extends LocationActivity {
    /**
     * Message codes for mHandler; goUpdate always comes first and goWelcome only from the update
     * listener.
     */
    private final int goWelcome = 1;
    private final int goUpdate = 2;
    private FxDialog dialog;
    private SpUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        sp = new SpUtil(this);
        // 极光推送初始化
        JpushUtil.infoJpush(this);
        if (UserInfo.getInstance(context).isUser()) {
            JpushUtil.statJpushAlias(this, UserInfo.getInstance(context).getUserId());
        }
        startLocation();// 启动定位
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        if (isLocation) {// 定位成功
            // 释放定位
            mLocClient = null;
            // Reached only after a successful fix, before the city check.
            UmengUtil.setUpdateOnlineConfig(this, true);
            // Without a city the fix cannot be stored or used to scope searches, so it is handled
            // like a failure, with its own message.
            if (StringUtil.isEmpty(bdLocation.getCity())) {
                notLocation(R.string.location_adds);
            } else {
                // 存入本地
                UserInfo.getInstance(context).setLocation(new BeLocation(bdLocation.getLocationDescribe(), bdLocation.getAddrStr(), bdLocation.getCity(), bdLocation.getLongitude(), bdLocation.getLatitude()));
                // The update check is posted to mHandler with a 10 ms delay instead of being run
                // inside the location callback.
                mHandler.sendEmptyMessageDelayed(goUpdate, 10);
            }
        } else {// 定位失败
            notLocation(R.string.location_msg);
        }
    }

    private void notLocation(int res) {
        // Built on the first failure and reused afterwards with this failure's message. Retry
        // restarts location; cancel closes this screen.
        if (dialog == null) {
            // Retry dismisses the dialog and calls startLocation again, so the result comes back
            // through onReceiveLocation.
            dialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int flag) {// 重新定位
                    dismiss();
                    startLocation();
                }

                @Override
                public void onLeftBtn(int flag) {// 取消
                    dismiss();
                    finishActivity();
                }
            };
            // Not cancelable, so the user must pick retry or cancel.
            dialog.setCancelable(false);
            dialog.setTitle(R.string.location_title);
            dialog.setLeftBtnText(R.string.cancle);
            dialog.setRightBtnText(R.string.location_st);
        }
        // Set on every call because the same dialog serves both the no-city and the failed-fix
        // message.
        dialog.setMessage(res);
        dialog.show();
    }

    /**
     * Left empty so back cannot leave the launch screen mid-startup.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Created as a field, so it handles messages on the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case goWelcome:
                    // The guide shows once per welcome version: with WelNum 2 and a stored count
                    // of 1, the guide opens and 2 is stored, so the next launch goes straight to
                    // the list.
                    if (AppInfo.WelNum > sp.getWelcomeNum()) {// 首次跳转到引导
                        sp.setWelcomeNum(AppInfo.WelNum);
                        jumpUtil.startBaseActivity(context, WelcomeAvtivity.class);
                    } else {// 跳转到主页
                        jumpUtil.startBaseActivity(context, LocationSupListActivity.class);
                    }
                    finishActivity();
                    break;
                case goUpdate:// 版本更新
                    // A fresh UpdateManager per check; its outcome arrives through onUpdate.
                    UpdateManager update = new UpdateManager(FirstActivity.this, onUpdate);
                    update.checkUpdateOrNotAuto();
                    break;
            }
        }
    };
    private OnUpdateListener onUpdate = new OnUpdateListener() {

        @Override
        public void onUpdateSuccess() {// 更新操作
            finishActivity();
        }

        @Override
        public void onUpdateError(String msg) { // 错误
            // A failed update check does not block startup and continues to the welcome step.
            mHandler.sendEmptyMessage(goWelcome);
        }

        @Override
        public void onUpdateCancel(int flag) {
            // Flags 0 and 2 continue startup, 1 closes the screen, and any other value leaves it
            // waiting.
            if (flag == 0) {
                mHandler.sendEmptyMessage(goWelcome);
            } else if (flag == 1) {
                finishActivity();
            } else if (flag == 2) {
                mHandler.sendEmptyMessage(goWelcome);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        JpushUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JpushUtil.onPause(this);
    }
}
