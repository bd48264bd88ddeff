/*
 * Lets the user pick a nearby supermarket and returns it to the caller. onCreate takes the stored
 * location from UserInfo, builds the list in initView, then requests supermarkets near that
 * longitude and latitude; the reply's "companies" array replaces superList. The edit-address
 * button opens an address picker, whose result triggers a new query around the chosen coordinates
 * and rewrites the prompt. Tapping a row puts that supermarket in the result Intent under
 * Constants.key_OBJECT with RESULT_OK and finishes.
 */
package com.bralarex.supermarket.activity.mysup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.TextFromUtil;
import com.bralarex.supermarket.activity.mysup.adapter.SuperAp;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.bean.BeSupermarket;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddSuperActivity extends FxActivity {

    private SuperAp adapter;
    private TextFromUtil text;
    private List<BeSupermarket> superList = new ArrayList<BeSupermarket>();
    private ListView listview;
    private TextView tvAddsinfo, tvNull;
    /**
     * Stored location; passed to SuperAp, used for the prompt's address and used as fallback
     * coordinates when the picker returns none.
     */
    private BeLocation location;

    /**
     * Request code for the address picker, checked in onActivityResult.
     */
    private final int request_geo = 1003;
    /**
     * Prompt template whose %s gets an address through text.getHtmlText, wrapped in a colored font
     * tag.
     */
    private String str_addinof = "请选择 <font color='#ff7404'>%s</font> 附近的超市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsuper);
        text = new TextFromUtil();
        // Must be set before initView, which passes it to SuperAp and reads its address.
        location = UserInfo.getInstance(context).getLocation();
        initView();
        httpSuperList(location.getLng(), location.getLat());
    }

    /**
     * 根据经纬度获取附近超市
     */
    private void httpSuperList(double Lng, double Lat) {

        // Every query, including each one after picking a new address, opens the dialog; both
        // callbacks close it.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("lng", Double.valueOf(Lng));
        params.put("lat", Double.valueOf(Lat));
        taboltRequst.post(context, actionUtil.getNearby(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.getError(errorNo));
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // A successful reply replaces the whole list, because results for a new
                    // location do not extend the old ones.
                    superList.clear();
                    superList.addAll(new GsonUtil().getJsonList(json.parsingListArray("companies"), new TypeToken<List<BeSupermarket>>() {
                    }.getType()));
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        });

    }

    private void initView() {
        adapter = new SuperAp(context, superList, location);
        listview = getView(R.id.listview);
        // The empty header shifts row positions by one, which is why the click handler uses
        // position - 1; tapping the first supermarket gives position 1 and adapter item 0.
        listview.addFooterView(new View(context));
        listview.addHeaderView(new View(context));
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Cast to Serializable so it can be stored as an Intent extra; the caller reads it
                // back from key_OBJECT.
                intent.putExtra(Constants.key_OBJECT, (Serializable) adapter.getItem(position - 1));
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
        tvAddsinfo = getView(R.id.tv_adds_info);
        // Clicks on btn_editadds are handled in onClick, which opens the address picker.
        getView(R.id.btn_editadds, true);
        tvAddsinfo.setText(text.getHtmlText(str_addinof, location.getAddress()));
        tvNull = getView(R.id.tv_null);
        listview.setEmptyView(tvNull);
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Writes the empty-view text only while it is still blank, so it is set once, after the
        // first query finishes.
        if (tvNull.getText().length() <= 0) {
            tvNull.setText("周边没有找到合作超市！");
        }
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
                this.finishActivity();
                break;
            case R.id.btn_editadds:
                // Started with request_geo so that onActivityResult can recognize the picker's
                // result.
                jumpUtil.startGeoAdds(this, request_geo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled picker or any other request code leaves the list and
        // the prompt unchanged.
        if (resultCode == RESULT_OK && requestCode == request_geo) {
            String adds = data.getStringExtra(Constants.key_OBJECT);
            // Missing coordinates fall back to the stored location, so a result without them
            // queries the original area again under the new address text.
            httpSuperList(data.getDoubleExtra(Constants.key_lng, location.getLng()), data.getDoubleExtra(Constants.key_lat, location.getLat()));
            tvAddsinfo.setText(text.getHtmlText(str_addinof, adds));

        }
    }
}
