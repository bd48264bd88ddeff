/*
 * Manages the user's saved supermarkets: it loads them from the server, lets the user add one
 * through the add-supermarket screen and returns a tapped one to the caller. onCreate shows the
 * dialog and calls httpSupList, which replaces superList with the server's array, and
 * pull-to-refresh calls it again. The toolbar text button and the empty-view text both start the
 * picker with REQUEST_ADDSUPER. The picked supermarket is put at the top unless it is already
 * listed, and is then saved with httpAddSup. Load-more is off, so the whole list comes in one
 * reply.
 */
package com.bralarex.supermarket.activity.mysup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.supermarket.activity.FxtxApplication;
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

/**
 * 我的超市列表
 */
public class MySupListActivity extends FxActivity implements XListView.IXListViewListener {

    private XListView xlistview;
    private SuperAp adapter;
    private TextView tvNull;
    private List<BeSupermarket> superList = new ArrayList<BeSupermarket>();
    /**
     * Request code for the add-supermarket screen, matched in onActivityResult.
     */
    private final int REQUEST_ADDSUPER = 1002;
    private BeLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysuplist);
        location = UserInfo.getInstance(context).getLocation();
        initView();
        showProgressDialog();
        httpSupList();
    }

    private void initView() {
        // tv_null is handled in onClick like the toolbar add button, so tapping the empty message
        // also opens the picker.
        tvNull = getView(R.id.tv_null, true);
        adapter = new SuperAp(context, superList, location);
        xlistview = getView(R.id.xlistview);
        // The saved list is not paged, so load-more and its footer are turned off and onLoadMore
        // does nothing.
        xlistview.setPullLoadEnable(false);
        xlistview.setFooterView(false);
        xlistview.setAdapter(adapter);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data rows start at position 1, so tapping the first row returns adapter item 0.
                if (position > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(Constants.key_OBJECT, (Serializable) adapter.getItem(position - 1));
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            }
        });
        xlistview.setEmptyView(tvNull);
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Only fills the empty text while it is still blank, so it is written once, after the
        // first load finishes.
        if (tvNull.getText().length() <= 0) {
            tvNull.setText("您没有保存的超市，可点击添加");
        }
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text, null);
        TextView titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        titleView.setText("我的超市");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        TextView next = (TextView) mCustomView.findViewById(R.id.bar_next);
        next.setOnClickListener(this);
        next.setText("添加");
        // The add button is made visible explicitly because it shares the actionbar_text layout.
        next.setVisibility(View.VISIBLE);

        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_null:
            case R.id.bar_next:
                jumpUtil.startAddSuper(this, REQUEST_ADDSUPER);
                break;
            case R.id.bar_home:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code is ignored.
        if (requestCode == REQUEST_ADDSUPER && resultCode == RESULT_OK) {
            BeSupermarket supermark = (BeSupermarket) data.getSerializableExtra(Constants.key_OBJECT);
            // contains uses BeSupermarket's equals; a match shows the already-saved toast instead
            // of inserting a second copy.
            if (superList.contains(supermark)) {
                ToastUtil.showToast(context, R.string.text_super_yes);
            } else {
                // The new item is shown at the top before the server confirms. httpAddSup only
                // reports a failed save, so the list reflects the server again after the next
                // refresh replaces it.
                superList.add(0, supermark);
            }
            // Both branches reach this point, so the save request is sent whether or not the
            // supermarket was already listed.
            adapter.notifyDataSetChanged();
            httpAddSup(supermark.getId());
        }
    }

    /**
     * 增加超市
     */
    private void httpAddSup(String id) {

        RequestParams params = new RequestParams();
        params.put("companyId", id);
        params.put("userId", UserInfo.getInstance(context).getUserId());
        params.put("userFlag", 0);
        taboltRequst.post(context, actionUtil.getSaveSuper(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Shows only the raw error number after the prefix, not the mapped text from
                // ErrorCode.
                ToastUtil.showToast(context, "错误" + errorNo);
            }

            @Override
            public void onSuccess(String response) {
                HeadJson json = new HeadJson(response);
                // A successful save gives no feedback; only a flag other than 1 is shown, using
                // the server's message.
                if (json.getFlag() != 1) {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        });
    }

    /**
     * 获得用户添加的超市
     */
    private void httpSupList() {
        final FxtxApplication fxtxApplication = (FxtxApplication) getApplication();
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getInstance(context).getUserId());
        taboltRequst.post(context, actionUtil.getFindList(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                ToastUtil.showToast(context, "错误" + errorNo);
                // The refresh header is stopped in both callbacks, so a pull never stays open
                // after a reply.
                stopXListView(xlistview);
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                stopXListView(xlistview);
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // Replacing the list also drops anything inserted locally by onActivityResult,
                    // so after a refresh only what the server returned is shown.
                    superList.clear();
                    superList.addAll(new GsonUtil().getJsonList(json.parsingListArray(), new TypeToken<List<BeSupermarket>>() {
                    }.getType()));

                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the full list; unlike onCreate, it does not show the progress
        // dialog.
        httpSupList();
    }

    @Override
    public void onLoadMore() {

    }
}
