/*
 * Shows the cart held in the ShopCartInfo singleton together with a delivery address and an
 * optional message, and builds the order body that the settlement screen reads. The address comes
 * from the default cached in UserInfo; it is fetched from the server only when the cache is empty
 * during onCreate, and onResume and address-picker results reread the cache. A receiver registered
 * in onCreate and unregistered in onDestroy refreshes the totals and the empty view when the cart
 * broadcast arrives. The submit button is clickable only when the cart has items and isDifference
 * is false; tapping it needs an address id, stores the order JSON on the cart and then opens
 * settlement.
 */
package com.bralarex.supermarket.activity.shopcart;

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

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.supermarket.activity.shopcart.adapter.GoodsAp;
import com.bralarex.supermarket.bean.BeAdds;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.ShopCartInfo;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

/**
 * 购物车页面
 */
public class ShopCartActivity extends FxActivity {
    private ListView listview; // 商品列表
    private GoodsAp adapter;
    private ShopCartInfo shopCarinfo; // 单例模式
    private TextView tvSumMoney;// 总额
    private TextView tvCount;// 数量
    private Button btnRefer; // 提交订单
    private TextView tvNull;

    private TextView tvAdds, tvUser, tvPhone, tvMessage;
    private View lladds, viewadds;
    private ImageView imAdds;
    private View llmessage;
    /**
     * Request codes matched in onActivityResult to tell a message result apart from an address
     * result.
     */
    private final int REQUEST_OPINION = 1002;
    private final int REQUEST_ADDS = 1003;
    /**
     * Never null: an empty BeAdds stands in when there is no address, so the adds.getId() calls in
     * onClick do not fail.
     */
    private BeAdds adds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
        shopCarinfo = ShopCartInfo.getInstance(context);
        adds = new BeAdds();
        initView();
        initReceiver();// 注册广播
    }

    // 注册广播
    private void initReceiver() {
        IntentFilter fIntent = new IntentFilter();
        // Both actions are registered, but onReceive only acts on the cart action.
        fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
        fIntent.addAction(Constants.ACTION_BROAD_LOGIN);
        registerReceiver(shopCartBroadcast, fIntent);
    }

    // 设置购物车显示
    private void setShopcardView() {
        // isDifference is checked first, so in that state the button shows the difference text and
        // stays unclickable even when items are present. An empty cart is also unclickable, and
        // only the last branch enables the red button.
        tvSumMoney.setText(shopCarinfo.getStrSumPrice());
        tvCount.setText(getResources().getString(R.string.text_count,
                shopCarinfo.getSumCount()));
        if (shopCarinfo.isDifference()) {
            btnRefer.setBackgroundResource(R.drawable.btn_app);
            btnRefer.setText(getResources().getString(R.string.text_continue,
                    shopCarinfo.getDifference()));
            btnRefer.setClickable(false);
        } else if (shopCarinfo.getSumCount() == 0) {
            btnRefer.setClickable(false);
            btnRefer.setBackgroundResource(R.drawable.btn_app);
            btnRefer.setText(R.string.btn_refer);
        } else {
            btnRefer.setClickable(true);
            btnRefer.setText(R.string.btn_refer);
            btnRefer.setBackgroundResource(R.drawable.select_btn_red_bg);
        }
    }

    // 初始化view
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

        adapter = new GoodsAp(context, shopCarinfo.getShopCart());
        listview.setAdapter(adapter);

        tvNull = getView(R.id.tv_null);
        tvNull.setText(R.string.hint_null);
        // The list shows tvNull whenever the adapter has no rows.
        listview.setEmptyView(tvNull);
        setShopcardView();
        // This is the only call that passes isHttp as true, so the server lookup can happen only
        // while the screen is being created.
        setAddsData(UserInfo.getInstance(context).getDefaultAdds(), true);
    }

    /**
     * A null address resets adds to an empty bean and shows the add-address row instead of the
     * address card. The network fetch runs only when isHttp is true.
     */
    private void setAddsData(BeAdds beAdds, boolean isHttp) {
        if (beAdds == null) {
            adds = new BeAdds();
            viewadds.setVisibility(View.GONE);
            lladds.setVisibility(View.VISIBLE);
            if (isHttp) {
                httpDefaultAdds();
            }
        } else {
            adds = beAdds;
            viewadds.setVisibility(View.VISIBLE);
            lladds.setVisibility(View.GONE);
            tvAdds.setText(adds.getAddress());
            tvUser.setText(adds.getConsignee());
            tvPhone.setText(adds.getMobile());
        }

    }

    // 获取默认地址
    private void httpDefaultAdds() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getInstance(context).getUserId());
        // The request failing closes the dialog without any message.
        taboltRequst.post(context, actionUtil.getDefaultAdds(), params,
                new TaboltCallBack() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        closeProgressDialog();

                    }

                    @Override
                    public void onSuccess(String response) {
                        closeProgressDialog();
                        HeadJson json = new HeadJson(response);
                        // The parsed address is cached, then shown with isHttp set to false, so a
                        // null parse cannot start a second request.
                        if (json.getFlag() == 1) {
                            BeAdds adds = new GsonUtil<BeAdds>().getJsonObject(
                                    json.parsingString("useraddress"),
                                    BeAdds.class);
                            UserInfo.getInstance(context).setDefaultAdds(adds);
                            setAddsData(adds, false);
                        }
                    }
                });
    }

    // 广播
    private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.sameStr(intent.getAction(),
                    Constants.ACTION_BROAD_SHOPCART)) {
                // 更新总量、总额等信息
                setShopcardView();
                // An empty adapter hides the list. A non-empty one only hides tvNull, so the
                // list's own visibility is not restored here.
                if (adapter.getCount() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    tvNull.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img,
                null);
        TextView mTitleTextView = (TextView) mCustomView
                .findViewById(R.id.actionbar_title);
        mTitleTextView.setText("购物车");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cached default without a network call, picking up any address changed on
        // other screens.
        setAddsData(UserInfo.getInstance(context).getDefaultAdds(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An opinion result sets the message text from the returned extra. An address request
        // rereads the cache whatever the result code is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_OPINION) {
                tvMessage.setText(data.getStringExtra(Constants.key_MESSAGE));
            } else if (requestCode == REQUEST_ADDS) {
                setAddsData(UserInfo.getInstance(context).getDefaultAdds(),
                        false);
            }
        } else {
            if (requestCode == REQUEST_ADDS) {
                setAddsData(UserInfo.getInstance(context).getDefaultAdds(),
                        false);
            }
        }
    }

    // 专用按钮监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_home:
            finishActivity();
            break;
        case R.id.ll_adds:
        case R.id.ic_adds:
            // Passes the current address id, which is null or empty while the placeholder bean is
            // in use.
            jumpUtil.startAdds(this, REQUEST_ADDS, adds.getId());
            break;
        case R.id.ll_message:
            jumpUtil.startOpinion(this, REQUEST_OPINION, 2, tvMessage.getText()
                    .toString());
            break;
        case R.id.referOrder:
            // Submission is blocked until an address with an id is set.
            if (StringUtil.isEmpty(adds.getId())) {
                ToastUtil.showToast(context, R.string.hind_adds);
            } else {
                // OrderJson must run before startSettlement because SettlementActivity reads the
                // stored body in its onCreate.
                OrderJson();
                jumpUtil.startSettlement(context);
            }
            break;
        default:
            break;
        }
    }

    // 提交前一些操作
    private void OrderJson() {
        // Collects the address id, message, user id, shop id, fee, goods amount and minimum order
        // from the cart. The settlement screen adds goodsList later. Each call replaces the JSON
        // stored on the cart.
        JsonObject json = new JsonObject();
        json.addProperty("userAddressId", adds.getId()); // 地址
        json.addProperty("message", tvMessage.getText().toString()); // 留言
        json.addProperty("userId", UserInfo.getInstance(context).getUserId());
        json.addProperty("companyId", shopCarinfo.getSupermarket().getId()); // 超市Id
        json.addProperty("dispatchedmoney", shopCarinfo.getFee()); // 配送费
        json.addProperty("goodsAmount", shopCarinfo.getSumPrice());// 实际商品金额
        json.addProperty("dispatchedRange", shopCarinfo.getSupermarket()
                .getSendPrice()); // 起送点
        shopCarinfo.setOrderJson(json);
    }

    /**
     * Unregisters the receiver that onCreate registered, before the superclass teardown runs.
     */
    @Override
    protected void onDestroy() {
        // 取消注册
        unregisterReceiver(shopCartBroadcast);
        super.onDestroy();
    }

}
