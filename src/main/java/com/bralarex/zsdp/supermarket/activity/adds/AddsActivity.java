/*
 * Lists the user's delivery addresses and keeps them in step with the server and with the default
 * address stored in UserInfo. The whole list is loaded by posting the user id and is replaced on
 * success. Adding and editing go through a separate screen whose result is merged back in
 * onActivityResult. Deleting asks for confirmation before posting the id. The shared rowIndex
 * field carries the chosen row from the click to the later callback, and each change ends with a
 * setDefaultAdds call so the stored default matches the list.
 */
package com.bralarex.zsdp.supermarket.activity.adds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.adds.adapter.AddsSwipeAp;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class AddsActivity extends FxActivity implements XListView.IXListViewListener {

    private AddsSwipeAp adapter;
    private FxDialog dialog;
    private TextView tvnull;
    /**
     * Row of the last edit or trash click, read later by onActivityResult and by the delete
     * response.
     */
    private int rowIndex;
    private XListView list;
    /**
     * Read from the Constants.key_type extra; only when false does tapping a row return that row
     * to the caller.
     */
    private boolean isType;
    private final int REQUEST_ADD = 2001;
    private final int REQUEST_EDIT = 2002;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged or closeItem, so the adapter always sees the same object.
     */
    private List<BeAdds> listAdds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adds);
        isType = getIntent().getBooleanExtra(Constants.key_type, false);
        initView();
        // Both callbacks of httpAddsList close this dialog and stop the list's refresh state.
        showProgressDialog(getString(R.string.spd_select));
        httpAddsList();
    }

    private void httpAddsList() {
        new OkHttpRequest.Builder()
                .tag(this)
                .addParams("userId", UserInfo.getInstance(context).getUserId())
                .url(actionUtil.getHttpPath(HttpAction.key_add_list))
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast(context, ErrorCode.error(e));
                        closeProgressDialog();
                        stopXListView(list);
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        stopXListView(list);
                        HeadJson headJson = new HeadJson(response);
                        // Flag 1 means success. The list is cleared and refilled rather than
                        // reassigned because the adapter holds this same reference; the stored
                        // default is then re-synced against the fresh copies.
                        if (headJson.getFlag() == 1) {
                            listAdds.clear();
                            listAdds.addAll(new GsonUtil<List<BeAdds>>().getJsonList(headJson.parsingListArray(), new TypeToken<List<BeAdds>>() {
                            }.getType()));
                            adapter.notifyDataSetChanged();
                            setDefaultAdds();
                        } else {
                            ToastUtil.showToast(context, headJson.getMsg());
                        }
                    }
                });
    }

    private void initView() {
        list = getView(R.id.xlistview);
        adapter = new AddsSwipeAp(context, listAdds, this);
        // Single mode lets only one swipe row be open at a time.
        adapter.setMode(Attributes.Mode.Single);
        list.setPullLoadEnable(false);
        list.setFooterView(false);
        list.setAdapter(adapter);
        list.setXListViewListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isType) {
                    // Positions are offset by one from listAdds, so position 0 is ignored and
                    // position 3 picks listAdds.get(2). The chosen address goes back with
                    // RESULT_OK and is also stored as the default through type 2.
                    if (position > 0) {
                        Intent intent = new Intent();
                        intent.putExtra(Constants.key_OBJECT, listAdds.get(position - 1));
                        setResult(Activity.RESULT_OK, intent);
                        setDefaultAdds(listAdds.get(position - 1), 2);
                        finishActivity();
                    }
                }
            }
        });
        tvnull = getView(R.id.tv_null);
        list.setEmptyView(tvnull);
        getView(R.id.btn_adds, true);

    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Runs every time the progress dialog closes, so the empty view shows this no-address text
        // only after a request has finished.
        tvnull.setText("您还未添加收货地址");
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText(R.string.sliding_address);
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
            case R.id.btn_adds:
                // Add results are inserted at index 0 and do not read rowIndex.
                rowIndex = 0;
                jumpUtil.startSaveAdds(this, REQUEST_ADD, new BeAdds());
                break;
            case R.id.im_adds:
                // These views carry their row index as an Integer tag; a tag of any other type
                // would fail this cast.
                rowIndex = (Integer) v.getTag();
                jumpUtil.startSaveAdds(this, REQUEST_EDIT, listAdds.get(rowIndex));
                break;
            case R.id.trash:
                rowIndex = (Integer) v.getTag();
                // The confirm dialog is built once and reused. Each click only updates its stored
                // row through setFloag, and the right button deletes adapter.getItem of that row.
                if (dialog == null) {
                    dialog = new FxDialog(context) {
                        @Override
                        public void onRightBtn(int floag) {
                            httpDeleteAdds(adapter.getItem(floag));
                            dismiss();
                        }

                        @Override
                        public void onLeftBtn(int floag) {
                            dismiss();
                        }
                    };
                    dialog.setTitle(R.string.delete);
                    dialog.setMessage("是否要删除该收货地址？");
                    dialog.setLeftBtnText(R.string.cancle);
                    dialog.setRightBtnText(R.string.delete);
                }
                dialog.setFloag(rowIndex);
                dialog.show();
                break;
        }
    }

    private void httpDeleteAdds(final BeAdds adds) {
        // The address is final so the response can compare its id with the stored default.
        showProgressDialog(R.string.spd_deal);
        new OkHttpRequest.Builder()
                .tag(this)
                .addParams("id", adds.getId())
                .url(actionUtil.getHttpPath(HttpAction.key_add_del))
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeProgressDialog();
                        ToastUtil.showToast(context, ErrorCode.error(e));
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        HeadJson json = new HeadJson(response);
                        if (json.getFlag() == 1) {
                            if (list != null) {
                                // Removes the row by rowIndex as it is when the response arrives.
                                listAdds.remove(rowIndex);
                                // After removing the row, type 0 clears the stored default if it
                                // was this address or if the list is now empty.
                                adapter.closeItem(rowIndex);
                                setDefaultAdds(adds, 0);
                            }
                        } else {
                            ToastUtil.showToast(context, json.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The returned address arrives under key_OBJECT. If it is marked default, every
            // existing row is cleared first, so afterwards only the returned address carries flag
            // 1.
            BeAdds adds = (BeAdds) data.getSerializableExtra(Constants.key_OBJECT);
            if (adds.getDefaultFlag() == 1)//全局只能有一个默认地址
                closeDefault();
            if (requestCode == REQUEST_ADD) {
                // New addresses go to the top and the list scrolls there; the stored default is
                // not changed for an add.
                listAdds.add(0, adds);
                adapter.notifyDataSetChanged();
                list.setSelection(0);
            } else if (requestCode == REQUEST_EDIT) {
                // Replaces the row whose edit button set rowIndex.
                listAdds.set(rowIndex, adds);
                adapter.notifyDataSetChanged();
                // Type 1 replaces the stored default only when it has the same id as the edited
                // address.
                setDefaultAdds(adds, 1);
            }
        }
    }

    /**
     * Clears defaultFlag on every loaded row in place; the caller notifies the adapter afterwards.
     */
    private void closeDefault() {
        for (BeAdds adds : listAdds) {
            adds.setDefaultFlag(0);
        }
    }

    /**
     * @param adds
     * @param type 0:删除，1：更新
     */
    private void setDefaultAdds(BeAdds adds, int type) {
        // Any type other than 0 or 1 (the row tap passes 2) stores adds as the default outright.
        // Example: with stored default id 7, deleting id 7 clears it, and deleting id 9 keeps it
        // unless id 9 was the last row.
        UserInfo info = UserInfo.getInstance(context);
        if (type == 0) {
            if (info.getDefaultAdds() != null && StringUtil.sameStr(info.getDefaultAdds().getId(), adds.getId())) {
                info.deleteAdds();
            }
            if (listAdds.size() == 0)
                info.deleteAdds();
        } else if (type == 1) {
            if (info.getDefaultAdds() != null && StringUtil.sameStr(info.getDefaultAdds().getId(), adds.getId())) {
                info.setDefaultAdds(adds);
            }
        } else {
            info.setDefaultAdds(adds);
        }
    }

    /**
     * Re-syncs the stored default after a reload. With nothing stored it returns at once, and an
     * empty list clears the default. Otherwise the row with the same id replaces the stored copy,
     * and if no row matches, the stored default stays as it was.
     */
    private void setDefaultAdds() {
        UserInfo info = UserInfo.getInstance(context);
        if (info.getDefaultAdds() == null) {
            return;
        }
        if (listAdds.size() == 0) {
            info.deleteAdds();
            return;
        }
        for (BeAdds adds : listAdds) {
            if (StringUtil.sameStr(info.getDefaultAdds().getId(), adds.getId())) {
                info.setDefaultAdds(adds);
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without showing the progress dialog; the callbacks still close
        // it and stop the list refresh.
        httpAddsList();
    }

    @Override
    public void onLoadMore() {

    }
}
