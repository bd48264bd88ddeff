/*
 * Runs the splash-screen startup sequence: it sets up push messaging, starts a location fix, and
 * on success stores the location and drives a chain of handler messages. The chain goes from an
 * update check, to a nearby-supermarket request using the fix's lat and lng, to a choice between
 * the welcome screen and the main screen, after which this activity finishes. A failed fix instead
 * shows a dialog offering to retry or quit. Each step posts the next one through mHandler, so
 * every step runs from that handler's message loop in this order.
 */
package com.bralarex.supermarket.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.location.BDLocation;
import com.bralarex.framework.dialog.FxDialog;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.updata.OnUpdateListener;
import com.bralarex.framework.updata.UpdateManager;
import com.bralarex.framework.utils.JpushUtil;
import com.bralarex.framework.utils.UmengUtil;
import com.bralarex.supermarket.activity.FxtxApplication;
import com.bralarex.supermarket.activity.LocationActivity;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.bean.BeSupermarket;
import com.bralarex.supermarket.constant.AppInfo;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.supermarket.util.SpUtil;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class FirstActivity extends LocationActivity {

    private SpUtil sp;
    private FxDialog dialog;
    /**
     * Message codes for mHandler; each value selects one step of the startup chain.
     */
    private final int goWelcome = 2;
    private final int goUpdate = 4;
    private final int goSuper = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case goSuper:
                    httpNearby();
                    break;
                case goWelcome:
                    // Example: if AppInfo.WelNum is 3 and the saved count is 2, the welcome screen
                    // shows once and 3 is saved, so the next launch goes straight to the main
                    // screen.
                    if (AppInfo.WelNum > sp.getWelcomeNum()) {
                        sp.setWelcomeNum(AppInfo.WelNum);
                        jumpUtil.startWelcome(context);
                    } else {
                        jumpUtil.startMain(context);
                    }
                    finishActivity();
                    break;
                case goUpdate:
                    // The listener below decides whether the chain goes on to the supermarket
                    // request or ends here.
                    UpdateManager update = new UpdateManager(FirstActivity.this, onUpdate);
                    update.checkUpdateOrNotAuto();
                    break;
            }
        }
    };
    private OnUpdateListener onUpdate = new OnUpdateListener() {
        @Override
        public void onUpdateSuccess() {
            finishActivity();
        }

        @Override
        public void onUpdateError(String error) {
            mHandler.sendEmptyMessage(goSuper);
        }

        @Override
        public void onUpdateCancel(int type) {
            // Cancel types 0 and 2 continue startup, type 1 finishes the activity, and any other
            // value does nothing.
            if (type == 0) {
                mHandler.sendEmptyMessage(goSuper);
            } else if (type == 1) {
                finishActivity();
            } else if (type == 2) {
                mHandler.sendEmptyMessage(goSuper);
            }
        }
    };

    /**
     * 经纬度请求附近的超市
     */
    private void httpNearby() {
        RequestParams params = new RequestParams();
        params.put("lat", lat);
        params.put("lng", lng);
        taboltRequst.post(context, actionUtil.getNearby(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request still moves on to the welcome or main screen, just without a
                // supermarket list.
                mHandler.sendEmptyMessageDelayed(goWelcome, 10);
            }

            @Override
            public void onSuccess(String response) {
                HeadJson json = new HeadJson(response);
                // Flag 1 means success; the companies array is parsed into BeSupermarket objects
                // and stored on the application object.
                if (json.getFlag() == 1) {
                    ((FxtxApplication) getApplication()).setSupermarkets(new GsonUtil<BeSupermarket>()
                            .getJsonList(json.parsingListArray("companies"),
                                    new TypeToken<List<BeSupermarket>>() {
                                    }.getType()));

                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // Reached for both flag outcomes, so a server-side error only shows its message
                // before startup continues.
                mHandler.sendEmptyMessageDelayed(goWelcome, 10);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        sp = new SpUtil(this);
        //初始化极光推送
        JpushUtil.infoJpush(this);
        // The push alias is bound to the user id only when a user is logged in.
        if (UserInfo.getInstance(context).isUser()) {
            JpushUtil.statJpushAlias(this, UserInfo.getInstance(context).getUserId());
        }
        //隐藏ActionBar
        getActionBar().hide();
        startLocation();
    }

    /**
     * Left empty so that a back press cannot interrupt the startup chain.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        if (!isLocation) {
            // The dialog is built once and reused on each failed fix; its right button retries the
            // fix and its left button quits.
            if (dialog == null) {
                dialog = new FxDialog(context) {
                    @Override
                    public void onRightBtn(int floag) {
                        startLocation();
                    }

                    @Override
                    public void onLeftBtn(int floag) {
                        finishActivity();
                    }
                };
                dialog.setTitle(R.string.location_title);
                dialog.setMessage(R.string.location_msg);
                dialog.setLeftBtnText(R.string.cancle);
                dialog.setRightBtnText(R.string.location_st);
            }
            dialog.show();
        } else {
            UmengUtil.setUpdateOnlineConfig(this, true);
            // Saves address, city, longitude and latitude; GeoAddsActivity later reads this city
            // to limit its searches.
            UserInfo.getInstance(context).setLocation(new BeLocation(
                    bdLocation.getAddrStr(), bdLocation.getCity(),
                    bdLocation.getLongitude(), bdLocation.getLatitude()));
            mHandler.sendEmptyMessageDelayed(goUpdate, 10);
        }
    }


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
