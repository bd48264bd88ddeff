/*
 * Shows the shopping cart screen: the goods list from ShopCartInfo, totals, a delivery address
 * block, an optional message and a submit button that leads to settlement. onCreate wires the
 * views and registers a broadcast receiver, and each cart broadcast re-reads totals from
 * ShopCartInfo through setShopcardView. The address comes from UserInfo's cached default. Only at
 * creation, when none is cached, is it fetched from the server, and that result is written back to
 * UserInfo. The field adds is the address used on submit, and it is replaced by an empty BeAdds
 * rather than left null when no address exists.
 */
package com.bralarex.zsdp.supermarket.activity.shopcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.shopcart.adapter.GoodsAp;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;

public class ShopCartActivity extends FxActivity {
    private TextView tvMessage;

    private ListView listview;

    private TextView tvSumMoney;

    private TextView tvCount;

    private GoodsAp adapter;

    /**
     * Address used for the address-screen jump and for the order; setAddsData swaps a null for an
     * empty BeAdds, so adds.getId() can be called without a null check.
     */
    private BeAdds adds;

    private Button btnRefer;

    private TextView tvUser;

    private TextView tvPhone;

    private TextView tvAdds;
    private ImageView imAdds;
    private TextView tvNull;
    private View llmessage;

    /**
     * Placeholder shown when no address is known; viewadds is the filled address block, and
     * setAddsData always makes exactly one of the two visible.
     */
    private View lladds;
    private View viewadds;

    private ShopCartInfo shopCarinfo;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int REQUEST_OPINION = 1002, REQUEST_ADDS = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
        // Must be set before initView, because the adapter and the totals both read from it.
        shopCarinfo = ShopCartInfo.getInstance(context);
        adds = new BeAdds();
        initView();
        // Registered after initView because onReceive touches adapter and views that initView
        // creates.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter fIntent = new IntentFilter();
        fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
        fIntent.addAction(Constants.ACTION_BROAD_LOGIN);
        registerReceiver(shopCartBroadcast, fIntent);
    }

    private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also lists ACTION_BROAD_LOGIN, but only the cart action changes anything
            // here.
            if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_SHOPCART)) {
                setShopcardView();
                // adapter is the GoodsAp itself, not the wrapper ListView builds for footers, so
                // the two empty footer views are not counted here.
                if (adapter.getCount() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else tvNull.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Picks one of three button states: below the amount isDifference reports, it shows the
     * remaining difference and cannot be clicked; an empty cart also cannot be clicked; otherwise
     * it is clickable with the red background.
     */
    private void setShopcardView() {
        tvSumMoney.setText(shopCarinfo.getStrSumPrice());
        tvCount.setText(getResources().getString(R.string.text_count, shopCarinfo.getSumCount()));
        if (shopCarinfo.isDifference()) {
            btnRefer.setBackgroundResource(R.drawable.btn_app);
            btnRefer.setText(getResources().getString(R.string.text_continue, shopCarinfo.getDifference()));
            btnRefer.setClickable(false);
        } else {
            if (shopCarinfo.getSumCount() == 0) {
                btnRefer.setClickable(false);
                btnRefer.setBackgroundResource(R.drawable.btn_app);
                btnRefer.setText(R.string.btn_refer);
            } else {
                btnRefer.setClickable(true);
                btnRefer.setText(R.string.btn_refer);
                btnRefer.setBackgroundResource(R.drawable.select_btn_red_bg);
            }
        }
    }

    private void initView() {
        lladds = getView(R.id.ll_adds, true);
        viewadds = getView(R.id.ic_adds, true);
        tvAdds = getView(R.id.tv_adds);
        tvUser = getView(R.id.tv_user);
        tvPhone = getView(R.id.tv_phone);
        imAdds = getView(R.id.im_adds);
        imAdds.setImageResource(R.drawable.ico_right);
        getView(R.id.adds_line).setVisibility(View.GONE);
        llmessage = getView(R.id.ll_message, true);
        tvMessage = getView(R.id.tv_msg);
        tvCount = getView(R.id.tv_GoodsCount);
        tvSumMoney = getView(R.id.tv_SumMoney);
        btnRefer = getView(R.id.referOrder, true);
        listview = getView(R.id.listview);
        listview.addFooterView(new View(context));
        listview.addFooterView(new View(context));
        // The adapter gets the cart list from ShopCartInfo, and its +/- clicks call
        // onUpdataShopCart.
        adapter = new GoodsAp(context, shopCarinfo.getShopCart());
        listview.setAdapter(adapter);
        tvNull = getView(R.id.tv_null);
        tvNull.setText(R.string.hint_null);
        listview.setEmptyView(tvNull);
        setShopcardView();
        // The only call with isHttp true, so at most one default-address request is made per
        // screen creation.
        setAddsData(UserInfo.getInstance(context).getDefaultAdds(), true);
    }

    /**
     * Shows an address or the placeholder and keeps adds in step with what is shown; isHttp
     * decides whether a missing address triggers a server fetch.
     */
    private void setAddsData(BeAdds beAdds, boolean isHttp) {
        if (beAdds == null) {
            adds = new BeAdds();
            viewadds.setVisibility(View.GONE);
            lladds.setVisibility(View.VISIBLE);
            // Without this guard the callback, which passes a possibly null result back in, could
            // request again endlessly.
            if (isHttp)
                httpDefaultAdds();
        } else {
            adds = beAdds;
            viewadds.setVisibility(View.VISIBLE);
            lladds.setVisibility(View.GONE);
            tvAdds.setText(adds.getAddress());
            tvUser.setText(adds.getConsignee());
            tvPhone.setText(adds.getMobile());
        }
    }

    private void httpDefaultAdds() {
        showProgressDialog(R.string.spd_select);
        new OkHttpRequest.Builder().tag(this)
                .addParams("userId", UserInfo.getInstance(context).getUserId())
                .url(actionUtil.getHttpPath(HttpAction.key_add_default)).post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        HeadJson json = new HeadJson(response);
                        // Only flag 1 is handled; any other flag, or onError, leaves the
                        // placeholder and the empty adds in place.
                        if (json.getFlag() == 1) {
                            BeAdds adds = new GsonUtil<BeAdds>().getJsonObject(
                                    json.parsingString("useraddress"), BeAdds.class);
                            UserInfo.getInstance(context).setDefaultAdds(adds);
                            // false so a null parse result shows the placeholder instead of
                            // sending a new request.
                            setAddsData(adds, false);
                        }
                    }
                });
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText("购物车");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, picking up a default address
        // changed elsewhere without any network call.
        setAddsData(UserInfo.getInstance(context).getDefaultAdds(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A message from the opinion screen is taken only on RESULT_OK; the address is re-read for
        // either result, so a cancelled address screen still refreshes the shown address.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_OPINION) {
                tvMessage.setText(data.getStringExtra(Constants.key_MESSAGE));
            } else if (requestCode == REQUEST_ADDS) {
                setAddsData(UserInfo.getInstance(context).getDefaultAdds(), false);
            }
        } else {
            if (requestCode == REQUEST_ADDS) {
                setAddsData(UserInfo.getInstance(context).getDefaultAdds(), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.ll_adds:
            case R.id.ic_adds:
                jumpUtil.startAdds(this, REQUEST_ADDS, adds.getId());
                break;
            case R.id.ll_message:
                jumpUtil.startOpinion(this, REQUEST_OPINION, 2, tvMessage.getText().toString());
                break;
            case R.id.referOrder:
                // Submit needs an address id; the empty BeAdds set by setAddsData fails this check
                // and shows a hint instead.
                if (StringUtil.isEmpty(adds.getId())) {
                    ToastUtil.showToast(context, R.string.hind_adds);
                    break;
                }
                // The order payload is stored in ShopCartInfo before the settlement screen is
                // started.
                OrderJson();
                jumpUtil.startSettlement(context, 0, null, shopCarinfo.getSupermarket().getPayStatus());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order body from the current address id, message text, user, supermarket, fee,
     * goods total and the supermarket's send price, and stores it with setOrderJson.
     */
    private void OrderJson() {
        JsonObject object = new JsonObject();
        object.addProperty("userAddressId", adds.getId());
        object.addProperty("message", tvMessage.getText().toString());
        object.addProperty("userId", UserInfo.getInstance(context).getUserId());
        object.addProperty("companyId", shopCarinfo.getSupermarket().getId());
        object.addProperty("dispatchedmoney", shopCarinfo.getFee());
        object.addProperty("goodsAmount", shopCarinfo.getSumPrice());
        object.addProperty("dispatchedRange", shopCarinfo.getSupermarket().getSendPrice());
        shopCarinfo.setOrderJson(object);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initReceiver.
        unregisterReceiver(shopCartBroadcast);
        super.onDestroy();
    }

}
