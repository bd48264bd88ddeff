/*
 * Sets up app-wide services once at startup: the network check, the map SDK, the database helper
 * and a 30000 ms (30 s) HTTP connect timeout. It also owns a supermarket list that lives for the
 * whole process and is emptied at each start.
 */
package com.bralarex.zsdp.supermarket.activity;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.bralarex.framework.db.x;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.http.util.NetworkUtil;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FxtxApplication extends Application {

    private List<BeSupermarket> supermarkets;

    @Override
    public void onCreate() {
        super.onCreate();
        new NetworkUtil().getNetworkClass(this);
        SDKInitializer.initialize(this);
        //初始化购物车加入超市重置
        getSupermarkets().clear();
        x.Ext.init(this);
        OkHttpClientManager.getInstance().getOkHttpClient().setConnectTimeout(30000, TimeUnit.MILLISECONDS);
    }


    /**
     * Creates the list lazily on first call, so callers never get null; every caller shares and
     * mutates this same list.
     */
    public List<BeSupermarket> getSupermarkets() {
        if (supermarkets==null){
            supermarkets=new ArrayList<>();
        }
        return supermarkets;
    }
}
