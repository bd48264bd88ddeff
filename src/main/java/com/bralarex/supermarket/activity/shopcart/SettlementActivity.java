/*
 * Shows the checkout totals from the shared cart, lets the user pick a payment row and submits the
 * order body that the cart screen stored on the cart singleton. onCreate copies that body into
 * json; the order button appends the goods list to it and posts it. A flag of 1 returns an order
 * id and serial that pay() passes either to Pay for the zfb row or, for cash, treats as finished
 * by clearing the cart and closing both screens. A flag of 3 carries fresh shop data, which
 * setSupermInfo compares with the cached shop to finish, stop or resubmit. The payStatus listener
 * then fills payDialog, whose buttons open the order list or post an order status update.
 */
package com.bralarex.supermarket.activity.shopcart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.dialog.FxDialog;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.pay.OnPayStatus;
import com.bralarex.framework.pay.zfb.Pay;
import com.bralarex.framework.pay.zfb.PayCode;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.widgets.MenuItemView;
import com.bralarex.supermarket.bean.BeGoods;
import com.bralarex.supermarket.bean.BeSupermarket;
import com.bralarex.supermarket.constant.ShopCartInfo;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.supermarket.util.PriceUtil;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算页面
 */
public class SettlementActivity extends FxActivity {

    private TextView tvMoney, tvFreght, tvsumMoney;
    private MenuItemView itemWx, itemZfb, itemXj;
    /**
     * The payment row that is currently checked. pay() compares it by reference with itemZfb and
     * itemWx to choose a path, so it must always hold one of the three row objects.
     */
    private MenuItemView selectedItem;
    /**
     * Order body read from the cart in onCreate; listGoods and setSupermInfo add to this same
     * object, so a resubmit sends the earlier goods list together with any changed fee.
     */
    private JsonObject json;
    /**
     * Created on the first call to pay() and reused after that; payStatus calls show() on it, so
     * pay() must run before any status arrives.
     */
    private FxDialog payDialog;
    /**
     * Set from a successful submit response before pay() runs, and read later by the pay dialog's
     * left button to post the status update.
     */
    private String orderId; // 订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        initView();
        // json is still null until this line, so nothing that reads it may run from initView.
        json = ShopCartInfo.getInstance(context).getOrderJson();
    }

    private void initView() {
        ShopCartInfo info = ShopCartInfo.getInstance(context);
        double sumprice = info.getSumPrice();
        tvMoney = getView(R.id.tv_money);
        tvFreght = getView(R.id.tv_freight);
        tvsumMoney = getView(R.id.tv_SumMoney);
        tvMoney.setText(PriceUtil.getAnewString("商品金额:", sumprice, "元"));
        tvFreght.setText(PriceUtil.getAnewString("配送费:", info.getFee(), "元"));
        // The amount due is the goods sum plus the fee, computed by amountAdd; for example, 38.5
        // of goods and a fee of 5 show 43.5.
        tvsumMoney.setText(PriceUtil.getAnewString(
                "需支付<br>",
                PriceUtil.amountAdd(sumprice, info.getFee()).doubleValue(),
                "元"));

        itemXj = getView(R.id.item_cash, true);
        itemWx = getView(R.id.item_wx, true);
        // The wx and zfb rows are hidden, so only the cash row is reachable from the screen.
        itemWx.setVisibility(View.GONE);
        itemZfb = getView(R.id.item_zfb, true);
        itemZfb.setVisibility(View.GONE);
        getView(R.id.btn_order, true);
        selectedItem = itemXj;// 默认支付方式
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img,
                null);
        TextView mTitleTextView = (TextView) mCustomView
                .findViewById(R.id.actionbar_title);
        mTitleTextView.setText("结算");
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
        case R.id.item_cash:
            setItem(itemXj);
            break;
        case R.id.item_wx:
            setItem(itemWx);
            break;
        case R.id.item_zfb:
            setItem(itemZfb);
            break;
        // The goods list must be added before HttpOrder serialises json. On a repeated tap,
        // JsonObject.add replaces the earlier goodsList member instead of adding a second one.
        case R.id.btn_order:
            /** 提交订单 */
            listGoods();
            HttpOrder();
            break;
        default:
            break;
        }
    }

    /**
     * Swaps the check icons. If the user taps the row that is already selected, the row first gets
     * ico_check and then ico_check1, so it ends up checked.
     */
    private void setItem(MenuItemView newItem) {
        selectedItem.getImRight().setImageResource(R.drawable.ico_check);
        newItem.getImRight().setImageResource(R.drawable.ico_check1);
        selectedItem = newItem;
    }

    // 盛商品列表
    private void listGoods() {
        // Builds one map per cart item holding goodsId and goodsNum, then converts the list into a
        // JSON array element. An empty cart produces an empty array.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<BeGoods> listGoods = ShopCartInfo.getInstance(context)
                .getShopCart();
        for (BeGoods goods : listGoods) {
            Map<String, Object> object = new HashMap<String, Object>();
            object.put("goodsId", goods.getId());
            object.put("goodsNum", goods.getNumber());
            list.add(object);
        }
        json.add("goodsList", new GsonUtil<List<Map<String, Object>>>()
                .getJsonElement(list));
    }

    // 提交订单
    private void HttpOrder() {
        // Posts the whole json body as a string. Both callbacks close the progress dialog that
        // opens here.
        showProgressDialog();
        taboltRequst.post(context, actionUtil.getSaveOrder(), json.toString(),
                new TaboltCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        closeProgressDialog();
                        ToastUtil.showToast(context,
                                ErrorCode.getError(errorNo));
                    }

                    @Override
                    public void onSuccess(String response) {
                        closeProgressDialog();
                        // This local json is the parsed response and hides the order-body field
                        // inside the callback.
                        HeadJson json = new HeadJson(response);
                        // 1 means the order was accepted; 0, 2 and 4 show the server message; 3
                        // carries updated shop data. Any other flag only closes the progress
                        // dialog.
                        switch (json.getFlag()) {
                        case 1:
                            // 订单提交成功
                            orderId = json.parsingString("orderId");
                            // orderId is stored before pay() so the dialog's left button can use
                            // it for httpreceiptGoods.
                            pay(json.parsingString("orderSn"));
                            break;
                        case 2:
                        case 4:
                        case 0:
                            ToastUtil.showToast(context, json.getMsg());
                            break;
                        case 3:
                            // 超市信息错误
                            setSupermInfo(new GsonUtil<BeSupermarket>()
                                    .getJsonObject(json
                                            .parsingString("companyBusiness"),
                                            BeSupermarket.class));
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    // 调用支付
    private void pay(String orderSn) {
        if (payDialog == null) {
            // The right button closes the cart screen, clears the cart and opens the order list,
            // but this screen stays open.
            payDialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    ActivityUtil.getInstance().finishActivity(
                            ShopCartActivity.class);
                    ShopCartInfo.getInstance(SettlementActivity.this.context).cleanShopCart();
                    jumpUtil.startMyOrder(SettlementActivity.this.context);
                }

                @Override
                public void onLeftBtn(int floag) {
                    // floag is the pay status that payStatus set. Status 1 posts the status update
                    // and leaves the cart as it is; statuses 0, -1 and 2 close the cart screen and
                    // clear the cart. This screen finishes in every case.
                    if (floag == 1) {
                        // 更新订单状态
                        httpreceiptGoods(orderId);
                    } else {
                        ActivityUtil.getInstance().finishActivity(
                                ShopCartActivity.class);
                        ShopCartInfo.getInstance(SettlementActivity.this.context).cleanShopCart();
                    }
                    SettlementActivity.this.finishActivity();
                }
            };
        }
        // The amount charged is recomputed from the cart as goods sum plus fee at this moment. The
        // outcome comes back through payStatus.
        if (selectedItem == itemZfb) {
            String info = "来自示例商城的订单：" + orderSn;
            ShopCartInfo cart = ShopCartInfo.getInstance(context);
            new Pay(this, payStatus).pay(orderSn, info, info,
                    PriceUtil.amountAdd(cart.getSumPrice(), cart.getFee()).doubleValue());

        } else if (selectedItem != itemWx) {
            ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
            ShopCartInfo.getInstance(context).cleanShopCart();
            ToastUtil.showToast(context, "订单提交成功");
            finishActivity();
        }
    }

    /**
     * Posts the user id, the order id and orderStatus 5. A success stays silent; any flag other
     * than 1 shows the server message.
     */
    private void httpreceiptGoods(String id) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getInstance(context).getUserId());
        params.put("id", id);
        params.put("orderStatus", 5);
        taboltRequst.post(context, actionUtil.getOrderStatus(), params,
                new TaboltCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        closeProgressDialog();
                        ToastUtil.showToast(context,
                                ErrorCode.getError(errorNo));
                    }

                    @Override
                    public void onSuccess(String response) {
                        closeProgressDialog();
                        HeadJson json = new HeadJson(response);
                        if (json.getFlag() != 1) {
                            ToastUtil.showToast(context, json.getMsg());
                        }
                    }
                });
    }

    /**
     * 配送信息科注意调整
     * 
     * @param supermInfo
     *            超市的实时信息
     */
    private void setSupermInfo(final BeSupermarket supermInfo) {
        // When the companyBusiness field could not be parsed into a shop, only a toast appears and
        // the cached shop is left unchanged.
        if (supermInfo == null) {
            ToastUtil.showToast(context, "超市信息错误，请重新选择超市购买！");
        } else {
            final FxDialog dialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    // Flag 0 closes the cart screen and this one. Flag 1 writes the server fee
                    // into json and resubmits it, reusing the goodsList already present.
                    if (floag == 0) {
                        ActivityUtil.getInstance().finishActivity(
                                ShopCartActivity.class);
                        SettlementActivity.this.finishActivity();
                    } else {
                        json.addProperty("dispatchedmoney", supermInfo.getFee());
                        HttpOrder();
                    }
                    dismiss();
                }

                @Override
                public void onLeftBtn(int floag) {
                    dismiss();
                }
            };
            // Apart from the early return below, every path ends by caching supermInfo as the
            // current shop, whether or not a dialog is shown.
            dialog.setTitle(R.string.title_prompt);
            BeSupermarket supermarket = ShopCartInfo.getInstance(context)
                    .getSupermarket();
            // 如果起送价格不同，兼容配送价格不同的情况。以服务器价格为准
            // 0表示没变，!0表示变了
            if (PriceUtil.amountSubtract(supermarket.getSendPrice(),
                    supermInfo.getSendPrice()).doubleValue() != 0) {
                // 起送价格有过调整
                // 当前购物车内的金额是否满足起送价
                if (!(PriceUtil.amountSubtract(
                        ShopCartInfo.getInstance(context).getSumPrice(),
                        supermInfo.getSendPrice()).doubleValue() < 0)) {
                    // A changed minimum order that the cart still meets is treated as a finished
                    // order. For example, a sum of 30 against a new minimum of 25 gives 5, which
                    // is not negative, so the cart is cleared and both screens close before any
                    // dialog appears.
                    ShopCartInfo.getInstance(context).setSupermarket(supermInfo);
                    ToastUtil.showToast(context, "订单提交成功");
                    ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
                    ShopCartInfo.getInstance(context).cleanShopCart();
                    finishActivity();
                    return;
                }
                // The cart is below the new minimum; for example, 20 against 25 gives -5. Flag 0
                // makes the right button close the screens.
                dialog.setFloag(0);
                dialog.setMessage(PriceUtil.getAnewString(
                        "当前超市的起送价格已经调整为",
                        supermInfo.getSendPrice(), "亲，您未达到起送标准，请继续添加商品？"));
                dialog.show();
            } else if (PriceUtil.amountSubtract(supermarket.getFee(),
                    supermInfo.getFee()).doubleValue() != 0) {
                // 配送费有过调整
                dialog.setMessage(PriceUtil.getAnewString("当前超市的配送价已经调整为",
                        supermInfo.getFee(), "是否继续提交订单？"));
                // The minimum is unchanged but the fee differs, so flag 1 lets the right button
                // resubmit with the new fee. If neither value differs, no dialog is shown.
                dialog.setFloag(1);
                dialog.show();
            }
            // 以服务器返回的超市信息为准
            ShopCartInfo.getInstance(context).setSupermarket(supermInfo);
        }
    }

    /**
     * Stores the status on the dialog first so the button handlers can read it. A status outside
     * 0, -1, 1 and 2 still shows the dialog with whatever title and message it already had.
     */
    private OnPayStatus payStatus = new OnPayStatus() {

        @Override
        public void onStatus(int status, String code) {
            payDialog.setFloag(status);
            if (status == 0) {
                payDialog.setTitle("支付");
                payDialog.setMessage("订单支付成功！是否到订单列表中查询？");
            } else if (status == -1) {
                payDialog.setTitle("支付");
                // The text that PayCode returns for the returned code is placed in front of the
                // reorder hint.
                payDialog
                        .setMessage(new PayCode().getCode(code)
                                + "可在订单列表中重新支付，是否跳转到订单列表？");
            } else if (status == 1) {
                payDialog.setTitle("支付");
                payDialog.setMessage("可在订单列表中重新支付，是否跳转到订单列表？");
            } else if (status == 2) {
                payDialog.setTitle("支付");
                payDialog.setMessage("可在订单列表中查询支付状态，是否跳转到订单列表？");
            }
            payDialog.show();
        }
    };

}
