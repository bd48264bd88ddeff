/*
 * Runs the checkout screen in two modes, chosen by the intent's type extra: 0 submits the shop
 * cart as a new order and then pays it, 1 pays an existing order passed in as a BeOrderInfo. The
 * user picks cash or one of three online payment items. The click handler either builds and posts
 * the order JSON or goes straight to pay(). pay() hands off to the WeChat SDK, the zfb Pay class
 * or UnionPay, and their results arrive by broadcast, callback or onActivityResult. All three
 * outcomes go through payStatus, which shows one shared dialog that clears the cart and leaves the
 * screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.ifs.OnRequstListener;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.pay.OnPayStatus;
import com.bralarex.framework.pay.zfb.Pay;
import com.bralarex.framework.pay.zfb.PayCode;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.utils.OnFxClick;
import com.bralarex.framework.widgets.MenuItemView;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeOrderInfo;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.AppInfo;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.http.OrderStatus;
import com.bralarex.zsdp.supermarket.util.JumpUtil;
import com.bralarex.zsdp.supermarket.util.PriceUtil;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算页面点击结算跳到此页面
 */
public class SettlementActivity extends FxActivity {
    /**
     * tvsumMoney shows the amount due, and titleView is filled in by initToolbar rather than
     * initView.
     */
    private TextView tvMoney, tvFreght, tvsumMoney,titleView;
    /**
     * Amount charged to the online payment channels: cart sum plus delivery fee in mode 0, the
     * order amount in mode 1, and recomputed whenever the server returns new supermarket prices.
     */
    private double sumMoney;
    /**
     * selectedItem is the item that currently shows the checked icon, and pay() compares it by
     * reference against the four items to choose a channel.
     */
    private MenuItemView itemXj, itemWx, itemZfb, itemYl,selectedItem;
    private Button btn;
    /**
     * type 0 means a new order from the cart and 1 means an order already exists; setBtn moves it
     * from 0 to 1. payType is 0 cash, 1 itemWx, 2 itemZfb, 3 itemYl. When payId is 0, all online
     * items are hidden.
     */
    private int type, payId, payType;
    private boolean isCacle;
    /**
     * In mode 0 this starts empty and receives the order id and number from the save response
     * before pay() reads them.
     */
    private BeOrderInfo details;
    private OrderStatus orderStatus;
    /**
     * Request body for the order save call, seeded from the cart's stored order JSON; listGoods,
     * HttpOrder and the delivery-fee dialog add properties to it.
     */
    private JsonObject json;
    private FxDialog payDialog;

    /**
     * Receives the WeChat payment result broadcast and maps it onto payStatus: a true _object
     * gives 0 (success), a _type of -2 gives 1 (treated like a cancel), and anything else gives -1
     * with the code as text. A missing _type reads as -5 and so lands in the failure branch.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constants.ACTION_WX_BASEQEQ)) {
                closeProgressDialog();
                boolean isOK = intent.getBooleanExtra("_object", false);
                int code = intent.getIntExtra("_type", -5);
                if (isOK) {
                    payStatus.onStatus(0,"");
                    return ;
                }else if (code == -2) {
                    payStatus.onStatus(1,"");
                    return;
                } else{
                    payStatus.onStatus(-1,""+code);
                }
            }
        }
    };
    /**
     * With no order yet (type 0) this rebuilds the goods list and posts a new order. Otherwise it
     * pays at once if the chosen method matches the order's stored pay type. If not, it first asks
     * the server to change the method, and the success flag 1 in onCreate's listener then calls
     * pay().
     */
    OnFxClick click = new OnFxClick() {

        @Override
        public void onFxClick(View v) {
            if (type == 0) {
                listGoods();
                HttpOrder();
            } else {
                showProgressDialog(R.string.spd_deal);
                if(payType==details.getPayType()) pay(details.getOrderSn());
                else orderStatus.httpOrderPayName(1,details.getId(),payType);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because initView branches on type and reads payId and
        // details.
        type = getIntent().getIntExtra(Constants.key_type, 0);
        payId = getIntent().getIntExtra(Constants.key_pay, 0);
        details = (BeOrderInfo) getIntent().getSerializableExtra(Constants.key_OBJECT);
        // A blank BeOrderInfo keeps the later getter calls from failing when no order was passed
        // in, as in mode 0.
        if (details == null) details = new BeOrderInfo();
        setContentView(R.layout.activity_settlement);
        initView();
        json = ShopCartInfo.getInstance(context).getOrderJson();
        if (json == null) json = new JsonObject();
        // Flag 0 of a successful status request closes the screen, and flag 1 (the pay-method
        // change sent from the click handler) continues into payment. Any failure only toasts and
        // drops the progress dialog.
        orderStatus = new OrderStatus(this, new OnRequstListener() {
            @Override
            public void onRequstFailure(int flag, String msg) {
                ToastUtil.showToast(context, msg);
                closeProgressDialog();
            }

            @Override
            public void onRequstSuccess(int flag, Object result) {
                closeProgressDialog();
                if (flag == 0)
                    finishActivity();
                else if(flag==1)
                    pay(details.getOrderSn());
            }
        });
        //订阅广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_WX_BASEQEQ);
        // Registered here and unregistered in onDestroy, so WeChat results are only heard while
        // this screen exists.
        registerReceiver(receiver, intentFilter);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        // AppInfo.isWxApp is what onClick checks before it lets the user select the WeChat item.
        AppInfo.isWxApp = wxApi.isWXAppSupportAPI();
        if (wxApi.isWXAppSupportAPI()) {
            AppInfo.wxAppApi=wxApi.getWXAppSupportAPI();
        }

    }
    private void setPayGone(){
        // Only the cash item stays visible; HttpOrder also calls this after the server's flag 5
        // answer sets payId to 0.
        if(payId==0){
            itemWx.setVisibility(View.GONE);
            itemZfb.setVisibility(View.GONE);
            itemYl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tvMoney = getView(R.id.tv_money);
        tvFreght = getView(R.id.tv_freight);
        tvsumMoney = getView(R.id.tv_SumMoney);
        itemXj = getView(R.id.item_cash, true);
        itemWx = getView(R.id.item_wx, true);
        itemZfb = getView(R.id.item_zfb, true);
        itemYl = getView(R.id.item_yl, true);
        btn = getView(R.id.btn_order);
        btn.setOnClickListener(click);
        // Cash is the default, so payType stays 0 unless a setItem call changes it.
        selectedItem=itemXj;
        setPayGone();
        if (type == 0) {
            isCacle = true;
            titleView.setText("结算");
            ShopCartInfo info = ShopCartInfo.getInstance(context);
            //用于第一次计算的商品的总价
            double sumprice = info.getSumPrice();
            // Adds through PriceUtil rather than plain double addition; for example a cart of 12.5
            // with a fee of 3 gives 15.5, which is shown as the amount due.
            sumMoney = PriceUtil.amountAdd(sumprice,info.getFee()).doubleValue();
            tvMoney.setText(PriceUtil.getAnewString("商品金额:", sumprice, "元"));
            tvFreght.setText(PriceUtil.getAnewString("配送费:", info.getFee(), "元"));
            tvsumMoney.setText(PriceUtil.getAnewString("需支付<br>", sumMoney, "元"));
        } else if (type == 1) {
            isCacle = false;
            sumMoney = details.getOrderAmount();
            titleView.setText("支付");
            tvMoney.setText(PriceUtil.getAnewString("商品金额:", details.getGoodsAmount(), "元"));
            tvFreght.setText(PriceUtil.getAnewString("配送费:", details.getShippingFee(), "元"));
            tvsumMoney.setText(PriceUtil.getAnewString("需支付<br>", sumMoney, "元"));

            // Preselects the item that matches the order's saved pay type, so payType equals
            // details.getPayType() and a click can go straight to pay().
            if (details.getPayType() == 0) {
                setItem(itemXj,0);
            }
            else if (details.getPayType() == 1) {
                setItem(itemWx,1);
            }
            else if (details.getPayType() == 2) {
                setItem(itemZfb,2);
            }
            else if (details.getPayType() == 3) {
                setItem(itemYl, 3);
            }
            btn.setText("支付");
        }
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        titleView = (TextView)mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = ((ImageView) mCustomView.findViewById(R.id.bar_home));
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    /**
     * Unchecks the old item before checking the new one, so reselecting the same item still leaves
     * it checked. The index becomes payType, which is sent to the server as payName.
     */
    private void setItem(MenuItemView newItem,int index) {
        selectedItem.getImRight().setImageResource(R.drawable.ico_check);
        newItem.getImRight().setImageResource(R.drawable.ico_check1);
        selectedItem = newItem;
        payType = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.item_cash:
                setItem(itemXj, 0);
                break;
            case R.id.item_wx:
                // Without a supported WeChat app the selection is refused and the previous item
                // stays checked.
                if (AppInfo.isWxApp){
                    setItem(itemWx, 1);
                } else {
                    ToastUtil.showToast(context, "未安装微信app，无法使用微信支付功能。");
                }
                break;
            case R.id.item_zfb:
                setItem(itemZfb, 2);
                break;
            case R.id.item_yl:
                setItem(itemYl, 3);
                break;
        }
    }

    /**
     * Rebuilt on every click from the current cart as a list of {goodsId, goodsNum} maps. Gson's
     * JsonObject.add replaces an existing goodsList member, so retries do not append duplicates.
     */
    private void listGoods(){
        List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
        for (BeGoods goods:ShopCartInfo.getInstance(context).getShopCart()){
            Map<String,Object>object=new HashMap<>();
            object.put("goodsId",goods.getId());
            object.put("goodsNum",goods.getNumber());
            list.add(object);
        }
        json.add("goodsList",new GsonUtil<List<Map<String,Object>>>().getJsonElement(list));
    }
    private void HttpOrder(){
        showProgressDialog(R.string.spd_deal);
        // Sent as payName together with the cart JSON, so the server records the method chosen at
        // submit time.
        json.addProperty("payName",payType);
        new OkHttpRequest.Builder().tag(this).json(json.toString()).url(actionUtil.getHttpPath(HttpAction.key_order_save)).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                // Flags 0, 2 and 4 only show the server message. Flag 1 stores the new order's id
                // and number and starts payment. Flag 5 falls back to cash and hides the online
                // items without resubmitting. Flag 3 stores the order and then checks the returned
                // supermarket prices before going on.
                switch (json.getFlag()) {
                    case 0:
                    case 2:
                    case 4:
                        Toast.makeText(SettlementActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    //下单成功
                    case 1:
                        details.setId(json.parsingString("orderId"));
                        details.setOrderSn(json.parsingString("orderSn"));
                        details.setPayName(payType + "");
                        pay(details.getOrderSn());
                        break;
                    case 5:
                        Toast.makeText(SettlementActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                        payId=0;
                        setPayGone();
                        setItem(itemXj,0);
                        break;
                    case 3:
                        details.setId(json.parsingString("orderId"));
                        details.setOrderSn(json.parsingString("orderSn"));
                        details.setPayName(payType + "");
                        setSupermInfo(new GsonUtil<BeSupermarket>().getJsonObject(json.parsingString("companyBusiness"), BeSupermarket.class));
                        break;
                }
            }
        });
    }

    /**
     * Created once and reused, so setFloag and the message set in payStatus replace the previous
     * ones. The right button also opens the order detail as a new cleared task, while the left
     * button only clears the cart and closes the cart and this screen.
     */
    private FxDialog getPayDialog(){
        if(payDialog==null)
            payDialog=new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    ShopCartInfo.getInstance(context).cleanShopCart();
                    ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
                    jumpUtil.startOrderDetaile(context, details.getId(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finishActivity();
                    dismiss();
                }

                @Override
                public void onLeftBtn(int floag) {
                    ShopCartInfo.getInstance(context).cleanShopCart();
                    ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
                    finishActivity();
                    dismiss();
                }
            };
        return payDialog;
    }

    /**
     * Single sink for all channels. Status 0 is success and 2 is success still being processed;
     * both offer the detail dialog. Status -1 shows the PayCode text for the given code and hides
     * the left button. Status 1 (cancel) only calls setBtn, which leaves the user here to try
     * again.
     */
    private OnPayStatus payStatus = new OnPayStatus() {
        @Override
        public void onStatus(int status, String value) {
            payDialog=getPayDialog();
            payDialog.setFloag(status);
            if (status == 0) {
                payDialog.setTitle("支付");
                payDialog.setMessage("订单支付成功！是否到订单详情中查询？");
                payDialog.show();
            }
            else if (status == -1) {
                payDialog.setTitle("支付");
                payDialog.setMessage(new PayCode().getCode(value));
                payDialog.show();
                payDialog.setLeftBtnHide(View.GONE);
            }
            else if (status == 1){
                setBtn();
            }
            else if(status==2){
                payDialog.setTitle("支付");
                payDialog.setMessage("订单支付成功！支付宝正在处理中。可到订单详情中查询状态");
                payDialog.show();
            }
        }
    };

    /**
     * Online channels finish asynchronously, so setBtn is called right after the hand-off: the
     * order now exists, and a later click pays it again instead of saving a second order. Cash has
     * nothing to wait for and goes straight to the order detail.
     */
    private void pay(String orderId) {
        if (selectedItem == itemWx) {
            jumpUtil.startWxPay(this, orderId, sumMoney);
            setBtn();
        }
        else if (selectedItem == itemZfb) {
            // The order number is passed in all three string slots, and sumMoney is the amount.
            new Pay(this, payStatus).pay(orderId, orderId, orderId, sumMoney);
            setBtn();
        }else if (selectedItem == itemYl){
            httpUnionTn(orderId);
            setBtn();
        }
        else {
            ShopCartInfo.getInstance(context).cleanShopCart();
            ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
            finishActivity();
            JumpUtil.getInstance().startOrderDetaile(context, details.getId(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Asks the server for a transaction number for the order and starts the UnionPay activity with
     * it. The result comes back through onActivityResult. An empty tn, or a non-1 flag with no
     * message, gets a local fallback toast.
     */
    private void httpUnionTn(final String orderId){
        showProgressDialog(R.string.spd_deal);
        new OkHttpRequest.Builder().tag(this).addParams("orderSn",orderId).url(actionUtil.getHttpPath(HttpAction.key_pay_yl)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if(json.getFlag()==1){
                    String tn=json.parsingString("tn");
                    if(StringUtil.isEmpty(tn)) ToastUtil.showToast(context,"银联数据错误。");
                    else  UPPayAssistEx.startPayByJAR(SettlementActivity.this, PayActivity.class, null, null, tn, AppInfo.unionMode);
                }else {
                    if(StringUtil.isEmpty(json.getMsg()))json.setMsg("银联流水号生成失败。请切换其他支付方式");
                    ToastUtil.showToast(context,json.getMsg());
                }
            }
        });
    }

    @Override
    protected boolean setOnBackAnim() {
        return super.setOnBackAnim();
    }

    /**
     * Only changes the button text and type once; later calls do nothing.
     */
    private void setBtn() {
        if (type != 1) {
            btn.setText("支付");
            type = 1;
        }
    }


    /**
     * Handles flag 3. If the minimum order price changed and the cart sum is now below it, a
     * flag-0 dialog offers to close the cart flow. For example, with a new minimum of 30 and a
     * cart of 25, the difference is -5. If the cart still meets it, the fee and sumMoney are
     * updated and payment starts. If only the delivery fee changed, a flag-1 dialog resubmits the
     * order with dispatchedmoney set. If neither changed, only the stored supermarket is replaced.
     */
    private void setSupermInfo(final BeSupermarket supermInfo) {
        if(supermInfo==null)
            ToastUtil.showToast(context, "超市信息错误，请重新选择超市购买！");
        else{
            FxDialog dialog=new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    if (floag == 0) {
                        ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
                        finishActivity();
                    } else {
                        json.addProperty("dispatchedmoney", supermInfo.getFee());
                        // Recomputed before HttpOrder so the amount later charged includes the new
                        // fee.
                        sumMoney = PriceUtil.amountAdd(ShopCartInfo.getInstance(context).getSumPrice(), supermInfo.getFee()).doubleValue();
                        HttpOrder();
                    }
                    dismiss();
                }
                @Override
                public void onLeftBtn(int floag) {
                    dismiss();
                }
            };
            dialog.setTitle(R.string.title_prompt);
            BeSupermarket supermarket = ShopCartInfo.getInstance(context).getSupermarket();
            double difference=0;
            difference=PriceUtil.amountSubtract(supermarket.getSendPrice(),supermInfo.getSendPrice()).doubleValue();
            if(difference!=0 ){
                difference=PriceUtil.amountSubtract(ShopCartInfo.getInstance(context).getSumPrice(),supermInfo.getSendPrice()).doubleValue();
                if(difference < 0 ) {
                    dialog.setFloag(0);
                    dialog.setMessage(PriceUtil.getAnewString("当前超市的起送价格已经调整为", supermInfo.getSendPrice(), "亲，您未达到起送标准，请继续添加商品"));
                    dialog.show();
                }else{
                    ShopCartInfo.getInstance(context).setSupermarket(supermInfo);
                    sumMoney = PriceUtil.amountAdd(ShopCartInfo.getInstance(context).getSumPrice(), supermInfo.getFee()).doubleValue();
                    pay(details.getOrderSn());
                    return;
                }
            } else {
                difference=PriceUtil.amountSubtract(supermarket.getFee(),supermInfo.getFee()).doubleValue();
                if(difference!=0){
                    dialog.setMessage(PriceUtil.getAnewString("当前超市的配送价已经调整为", supermInfo.getFee(), "是否继续提交订单？"));
                    dialog.setFloag(1);
                    dialog.show();
                }
            }
            // Runs even while a dialog is still open, so the cart already holds the new
            // supermarket before the user answers.
            ShopCartInfo.getInstance(context).setSupermarket(supermInfo);
        }
    }
    /**
     * Reached by the UnionPay activity's result for any request code. The pay_result extra maps
     * success to 0, fail to -1 with code "4000" passed to PayCode, and cancel to 1. Other values
     * are ignored, and a null intent returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            payStatus.onStatus(0, "");
        } else if (str.equalsIgnoreCase("fail")) {
            payStatus.onStatus(-1, "4000");
        } else if (str.equalsIgnoreCase("cancel")) {
            payStatus.onStatus(1, "");
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
