/*
 * Lets the user pick a partner supermarket near a location and returns it to the caller as the
 * activity result. onCreate loads the saved location, builds the list and runs the first lookup
 * with its coordinates. httpSuperList replaces superList with the companies from each successful
 * response. The change-location button opens an address picker, and its result points the adapter
 * and the heading at the new place and repeats the lookup.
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
import com.bralarex.framework.text.TextFromUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.adds.GeoAddsActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.adapter.SuperAp;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：添加超市
 */
public class AddSuperActivity extends FxActivity {

    /**
     * Shared by reference with SuperAp; it is cleared and refilled on each successful lookup.
     */
    private List<BeSupermarket> superList = new ArrayList<>();
    private ListView listview;
    private SuperAp adapter;
    /**
     * Request code that onActivityResult matches to recognise the address picker's answer.
     */
    private final int request_geo = 1003;
    private BeLocation location;
    private TextView tvAddsinfo;
    private TextView tvNull;
    /**
     * HTML template for the heading, with one %s slot that getHtmlText fills with an address.
     */
    private String str_addinof = "请选择 <font color='#ff7404'>%s</font> 附近的超市";
    private TextFromUtil text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsuper);
        text = new TextFromUtil();
        location = UserInfo.getInstance(context).getLocation();
        initView();
        // Must come after initView, because the response callback notifies the adapter created
        // there.
        httpSuperList(location.getLng(), location.getLat());
    }

    /***
     * 获取合作超市
     */
    private void httpSuperList(double lng, double lat) {
        showProgressDialog(R.string.spd_select);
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
                    // Each success replaces the whole list, so results from an old location never
                    // mix with the new ones.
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
        // Header and footer are added before setAdapter; older platform versions reject a header
        // added after an adapter is set.
        listview.addFooterView(new View(context));//尾部添加空布局
        listview.addHeaderView(new View(context));//Header添加空布局
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The empty header takes position 0, so position minus one gives the adapter
                // index. The chosen BeSupermarket goes back to the caller under key_OBJECT with
                // RESULT_OK.
                intent.putExtra(Constants.key_OBJECT, (Serializable) adapter.getItem(position - 1));
                setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        });
        tvAddsinfo = getView(R.id.tv_adds_info);
        getView(R.id.btn_editadds, true);
        tvAddsinfo.setText(text.getHtmlText(str_addinof, location.getAddress()));
        tvNull = getView(R.id.tv_null);
        listview.setEmptyView(tvNull);
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Fills the empty view only when it has no text yet, so any text it already has is kept.
        if (tvNull.getText().length() <= 0)
            tvNull.setText("周边没有找到合作超市！");
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        TextView titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        titleView.setText("选择超市");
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
            case R.id.btn_editadds://修改位置
                // The picker's answer comes back through onActivityResult under request_geo.
                jumpUtil.startBaseActivityForResult(this, GeoAddsActivity.class, request_geo);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == request_geo) {
            String adds = data.getStringExtra(Constants.key_OBJECT);
            // Missing coordinates fall back to the location loaded in onCreate. That field is not
            // changed here, so later fallbacks also use those coordinates.
            double lng = data.getDoubleExtra(Constants.key_lng, location.getLng());
            double lat = data.getDoubleExtra(Constants.key_lat, location.getLat());
            // Gives the adapter the new point before the lookup, so rows drawn from the new list
            // use it.
            adapter.setLocation(new BeLocation(lng, lat));
            tvAddsinfo.setText(text.getHtmlText(str_addinof, adds));
            httpSuperList(lng, lat);
        }
    }
}
