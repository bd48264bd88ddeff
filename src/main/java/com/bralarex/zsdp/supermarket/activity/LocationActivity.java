package com.bralarex.zsdp.supermarket.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bralarex.framework.app.activity.FxActivity;

/**
 * 定位基类. startLocation asks once for a fix; onReceiveLocation stops the client and sets
 * isLocation, lat and lng. Subclasses call super first, then read them.
 */
public abstract class LocationActivity extends FxActivity implements BDLocationListener {
    protected LocationClient mLocClient;
    /** 定位是否成功 */
    protected boolean isLocation;
    protected double lat, lng;

    /**
     * 启动定位. A null client (never made, or released by the subclass) is made again.
     */
    protected void startLocation() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setCoorType("bd09ll");
            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(this);
        }
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        closeProgressDialog();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        int type = bdLocation == null ? 0 : bdLocation.getLocType();
        isLocation = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
        if (isLocation) {
            lat = bdLocation.getLatitude();
            lng = bdLocation.getLongitude();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        super.onDestroy();
    }
}
