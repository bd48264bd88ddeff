/*
 * Shows partner supermarkets near the user's location, with that location in the toolbar title,
 * and sends the user to the main screen with the one they choose. onCreate sets the title from the
 * saved location, then builds the list and runs the first lookup. Before each request,
 * httpSuperList writes the coordinates into the location object it shares with SuperAp. Tapping
 * the title opens the address picker, whose result repeats the lookup and changes the title.
 */
package com.bralarex.zsdp.supermarket.activity.mysup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.FxtxApplication;
import com.bralarex.zsdp.supermarket.activity.adds.GeoAddsActivity;
import com.bralarex.zsdp.supermarket.activity.main.MainActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.adapter.SuperAp;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class LocationSupListActivity extends FxActivity {

    private List<BeSupermarket> superList = new ArrayList<>();
    private ListView listview;
    private SuperAp adapter;
    /**
     * Request code that onActivityResult matches to recognise the address picker's answer.
     */
    private final int request_geo = 1004;
    /**
     * The same object is held both here and by SuperAp, so coordinate changes made in
     * httpSuperList reach the adapter directly.
     */
    private BeLocation location;
    private TextView tvAddsinfo;
    private TextView tvNull;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsuper);
        location = UserInfo.getInstance(context).getLocation();
        // titleView is assigned only in initToolbar, so initToolbar must have run before this
        // line.
        titleView.setText(location.getLocationDescribel());
        titleView.setOnClickListener(this);
        initView();
        httpSuperList(location.getLng(), location.getLat());
    }

    /***
     * 获取合作超市
     */
    private void httpSuperList(double lng, double lat) {
        showProgressDialog(R.string.spd_select);
        // Stored before the request is sent, so the adapter and later refreshes use these
        // coordinates even if the request fails.
        location.setLat(lat);
        location.setLng(lng);
        new OkHttpRequest.Builder().tag(this).addParams("lng", lng + "").addParams("lat", lat + "")
                .url(actionUtil.getHttpPath(HttpAction.key_cmp_list)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String result) {
                closeProgressDialog();
                HeadJson head = new HeadJson(result);
                if (head.getFlag() == 1) {
                    // Each success replaces the whole list rather than appending to it.
                    superList.clear();
                    superList.addAll(new GsonUtil().getJsonList(head.parsingListArray("companies"),
                            new TypeToken<List<BeSupermarket>>() {
                            }.getType()));
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, head.getMsg());
                }
            }
        });
    }

    private void initView() {
        adapter = new SuperAp(context, superList, location);
        listview = getView(R.id.listview);
        listview.addFooterView(new View(context));//尾部添加空布局
        listview.addHeaderView(new View(context));//Header添加空布局
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((FxtxApplication) getApplication()).getSupermarkets().add(0, adapter.getItem(position - 1));
                jumpUtil.startBaseActivity(context, MainActivity.class);
                finishActivity();
            }
        });
        tvAddsinfo = getView(R.id.tv_adds_info);
        tvAddsinfo.setText("附近超市");
        // The change-location button is hidden here; the toolbar title is used to pick another
        // address instead.
        getView(R.id.btn_editadds).setVisibility(View.GONE);
        tvNull = getView(R.id.tv_null, true);
        listview.setEmptyView(tvNull);
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Sets the empty-view text only when the view has none yet.
        if (tvNull.getText().length() <= 0)
            tvNull.setText("周边没有找到合作超市！");
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text, null);
        titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        titleView.setSingleLine(true);
        titleView.setCompoundDrawablePadding(6);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_location5, 0, R.drawable.ico_fanhui1, 0);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        // Home is hidden, and the title handles location changes in its place.
        home.setVisibility(View.GONE);
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.actionbar_title){//修改位置
            jumpUtil.startBaseActivityForResult(this, GeoAddsActivity.class, request_geo);
        }else{//刷新
            // Runs for any clicked view other than the title and reuses the coordinates last
            // stored by httpSuperList.
            httpSuperList(location.getLng(), location.getLat());
        }
    }

    @Override
    protected boolean setOnBackAnim() {
        // Returns false to the base activity's back-animation hook.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == request_geo) {
            String adds = data.getStringExtra(Constants.key_OBJECT);
            // Missing coordinates fall back to the current location, which httpSuperList then
            // overwrites with the values passed to it.
            double lng = data.getDoubleExtra(Constants.key_lng, location.getLng());
            double lat = data.getDoubleExtra(Constants.key_lat, location.getLat());
            httpSuperList(lng, lat);
            // The title shows the picked address string instead of the location description.
            titleView.setText(adds);
        }
    }
}
