/*
 * Bottom sheet listing the cart's products, with totals and a button leading to the cart page. The
 * list passed in is kept by reference and handed to ShopCartAp. Totals, item count and the
 * minimum-order difference are read fresh from the ShopCartInfo singleton each time refreshCart
 * runs. Clearing goes through a confirmation dialog that empties both the singleton and the shared
 * list. The checkout button sends logged-in users to ShopCartActivity and everyone else to
 * LoginActivity.
 */
package com.bralarex.zsdp.supermarket.activity.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.utils.BaseUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.main.adapter.ShopCartAp;
import com.bralarex.zsdp.supermarket.activity.shopcart.ShopCartActivity;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.util.JumpUtil;

import java.util.List;

/**
 * 底部购物车
 * 
 */
public class DaShopCart extends Dialog implements View.OnClickListener{

    private View rootView;

    private ListView goodsList;

    private ShopCartAp mAdapter;

    private Context mContext;

    private Button btnContinue;

    private TextView shopCartSumMoneyText, shopCartCount;

    /**
     * The same list object the caller holds; clearing empties it in place, so the caller sees the
     * change.
     */
    private List<BeGoods> cartGoodsList;

    private FxDialog fxDialog;

    public DaShopCart(Context context, View v, List<BeGoods> cartGoodsList) {
        super(context, R.style.BottomViewTheme_Defalut);
        mContext = context;
        this.cartGoodsList = cartGoodsList;
        // initView must come first, because initPop sets rootView as the content and reads the
        // list size.
        initView();
        initPop();
    }

    private void initPop() {
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With more than five items the sheet is capped at 60% of screen height, e.g. 1920 px
        // gives 1152 px; otherwise it wraps its content.
        if (cartGoodsList.size() > 5) {
            wl.height = (int) ((new BaseUtil().getPhoneHeight(mContext) * 0.6f));
        } else {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        wl.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.pop_anim_style);
        window.setAttributes(wl);
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.shop_cart_pop, null);

        goodsList = (ListView) rootView.findViewById(R.id.shopCartList);
        rootView.findViewById(R.id.shopCartImg).setOnClickListener(this);
        btnContinue = (Button) rootView.findViewById(R.id.shopCartContinue);
        btnContinue.setOnClickListener(this);
        rootView.findViewById(R.id.clearAll).setOnClickListener(this);
        shopCartSumMoneyText = (TextView) rootView.findViewById(R.id.shopCartSumMoneyText);
        shopCartCount = (TextView) rootView.findViewById(R.id.shopCartCount);
        // The adapter receives this dialog as well as the list.
        mAdapter = new ShopCartAp(mContext, cartGoodsList, this);
        goodsList.setAdapter(mAdapter);
        refreshCart();

    }

    /**
     * Public so the totals and the button can be redrawn after the cart changes.
     */
    public void refreshCart() {
        ShopCartInfo shopinfo = ShopCartInfo.getInstance(mContext);
        shopCartSumMoneyText.setText(shopinfo.getStrSumPrice());
        shopCartCount.setText(shopinfo.getStrSumCount());
        // While isDifference is true the button shows the remaining amount from getDifference and
        // cannot be clicked. With zero items it shows the cart label but stays unclickable. Only a
        // nonempty cart with no difference enables it, with the red background.
        if (shopinfo.isDifference()) {
            btnContinue.setBackgroundResource(R.drawable.btn_app);
            btnContinue.setText(mContext.getResources()
                    .getString(R.string.text_continue, shopinfo.getDifference()));
            btnContinue.setClickable(false);
        } else {
            if (shopinfo.getSumCount() == 0) {
                btnContinue.setClickable(false);
                btnContinue.setBackgroundResource(R.drawable.btn_app);
                btnContinue.setText(R.string.go_cart);
            } else {
                btnContinue.setClickable(true);
                btnContinue.setText(R.string.go_cart);
                btnContinue.setBackgroundResource(R.drawable.select_btn_red_bg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopCartImg:
                dismiss();
                break;
            case R.id.clearAll:
                fxDialog = new FxDialog(mContext) {

                    @Override
                    public void onRightBtn(int floag) {
                        // Empties the singleton, then the shared list, then refreshes the list
                        // view, then closes the confirmation and finally this sheet.
                        ShopCartInfo.getInstance(DaShopCart.this.mContext).cleanShopCart();
                        cartGoodsList.clear();
                        mAdapter.notifyDataSetChanged();
                        dismiss();
                        DaShopCart.this.dismiss();
                    }

                    @Override
                    public void onLeftBtn(int floag) {
                        // Cancel closes only the confirmation; the cart stays as it was.
                        dismiss();
                    }
                };
                fxDialog.setTitle(R.string.title_clecoshop);
                fxDialog.show();

                break;
            case R.id.shopCartContinue:
                if (UserInfo.getInstance(mContext).isUser()) {
                    JumpUtil.getInstance().startBaseActivity(mContext, ShopCartActivity.class);
                } else {
                    JumpUtil.getInstance().startBaseActivity(mContext, LoginActivity.class);
                }

                // The sheet closes after either navigation.
                dismiss();
                break;
            default:
                break;

        }
    }
}
