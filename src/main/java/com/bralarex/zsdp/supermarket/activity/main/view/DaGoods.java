/*
 * Shows one product in a dialog and lets the user set a quantity before committing it to the
 * shared cart held by ShopCartInfo. initData works on a clone of the given product, so the plus
 * and minus buttons, the typed count and the text watcher all change only that copy. Nothing
 * reaches the cart until the confirm button passes the copy to addShopCart or removeShopCart. The
 * close button restores the count the copy had when the dialog opened. initData must run before
 * any click or typing, since every handler reads goods.
 */
package com.bralarex.zsdp.supermarket.activity.main.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.text.ParseUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

public class DaGoods extends Dialog implements View.OnClickListener {

    private View rootView;

    /**
     * 当前商品对象
     */
    private BeGoods goods;

    private ShopCartInfo shopCartInfo;

    private ImageView imPhoto;

    private TextView tvTitle, tvPrice, tvSales;

    private EditText tvNum;

    private Button btnAdd;

    /**
     * True when the product already had a positive count on opening; it decides whether a zero
     * count on confirm removes the item from the cart.
     */
    private boolean isShopCard = false;

    /**
     * Count as it stood at the end of initData, put back by the close button.
     */
    private int  tempNum;
    private Context mContext;

    public DaGoods(Context context) {
        super(context, R.style.transparentDialog);
        shopCartInfo = ShopCartInfo.getInstance(context);
        mContext = context;
        initPop();
    }

    private void initPop() {
          Window window = getWindow();
          WindowManager.LayoutParams wl = window.getAttributes();
          // Keeps the keyboard hidden when the dialog opens and resizes the window when the
          // keyboard appears, so the count field stays in view.
          wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
          | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
          window.setAttributes(wl);
          window.setWindowAnimations(R.style.pop_anim_style);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.goods_details, null);
        imPhoto = (ImageView) rootView.findViewById(R.id.details_photo);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_goods_name);
        tvPrice = (TextView) rootView.findViewById(R.id.tv_goods_price);
        tvSales = (TextView) rootView.findViewById(R.id.tv_goods_sales);
        tvNum = (EditText) rootView.findViewById(R.id.goodCounts);

        tvNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int counts) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText in refreshGoods, writes the parsed field value
                // back into the copy, so typed counts and button counts live in one place.
                goods.setNumber(new ParseUtil().parseInt(tvNum.getText().toString()));
            }
        });

        rootView.findViewById(R.id.details_off).setOnClickListener(this);
        rootView.findViewById(R.id.countReduce).setOnClickListener(this);
        rootView.findViewById(R.id.countAdd).setOnClickListener(this);
        btnAdd = (Button) rootView.findViewById(R.id.btn_details);
        btnAdd.setOnClickListener(this);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    public void initData(BeGoods bean) {

        try {
            // Cloning keeps edits off the caller's object; if clone throws, goods keeps whatever
            // value it held before.
            goods = (BeGoods) bean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (goods != null) {
            if (goods.getNumber() > 0) {
                isShopCard = true;
            } else {
                isShopCard = false;
                // A product not yet in the cart gets the same step the plus button applies, so it
                // does not open at its stored zero.
                goods.setNumberAdd();
            }
            tempNum = goods.getNumber();
            PicassoUtil.showImage(mContext, goods.getOriginalImg(), R.drawable.ico_default, R.drawable.ico_default,
                    imPhoto, PicassoUtil.ImageType.none, 0, false);
            tvTitle.setText(goods.getGoodsName() + " " + goods.getSpec());
            tvPrice.setText(PriceUtil.getAnewString(goods.getShopPrice(), "元"));
            tvSales.setText(mContext.getString(R.string.text_sales, goods.getSalesNum()));
            refreshGoods();
        }
    }

    private void refreshGoods() {
        tvNum.setText(goods.getStrNumber());
        // Moves the cursor to the end of the new text so further typing appends to the count.
        tvNum.setSelection(tvNum.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.countReduce: // 减
                // The guard keeps the minus button from taking the count below zero.
                if (goods.getNumber() > 0) {
                    goods.setNumberReduce();
                }
                refreshGoods();
                break;
            case R.id.countAdd: // 加
                goods.setNumberAdd();
                refreshGoods();
                break;
            case R.id.btn_details: // 加入购物车
                // Example: opened with 3 in the cart and reduced to 0 means isShopCard is true, so
                // the item is removed; opened at 0 and reduced back to 0 changes nothing.
                if (goods.getNumber() > 0) {
                    shopCartInfo.addShopCart(goods);
                } else if (isShopCard) {
                    shopCartInfo.removeShopCart(goods);
                }
                dismiss();
                break;
            case R.id.details_off:
                // Closing discards edits by restoring tempNum before dismissing; the cart is not
                // touched.
                goods.setNumber(tempNum);
                dismiss();
                break;
            default:
                break;
        }
    }
}
