/*
 * Lists cart goods, one row per BeGoods, with plus, minus and remove controls that change item
 * counts and call ShopCartInfo.onUpdataShopCart. Removal uses one shared confirmation dialog: the
 * clicked position goes into the dialog with setFloag and the row view into the field view before
 * show, and confirming passes both to deleteCell. Cancelling restores an item that the minus
 * button brought to zero. onItemRemoved recomputes the cart after a row is removed.
 */
package com.bralarex.zsdp.supermarket.activity.shopcart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralarex.framework.adapter.AnimAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

public class GoodsAp extends AnimAdapter<BeGoods> implements View.OnClickListener {
    ShopCartInfo shopCartInfo;
    private FxDialog dialog;
    /**
     * Row view of the item awaiting confirmation; set just before each dialog.show and read in
     * onRightBtn.
     */
    private View view;

    public GoodsAp(Context context, List<BeGoods> mDatas) {
        super(context, mDatas, R.layout.shopcart_item);
        shopCartInfo = ShopCartInfo.getInstance(context);
        dialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int floag) {
                dismiss();
                deleteCell(view, floag);
            }

            @Override
            public void onLeftBtn(int floag) {
                // Cancelled: restore an item whose count was reduced to zero
                BeGoods shop = GoodsAp.this.mDatas.get(floag);
                if (shop.getGoodsNumber() == 0) shop.setNumberAdd();
                dismiss();
            }
        };
        dialog.setTitle("确定要删除此商品吗？");
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        TextView name = viewHolder.getView(R.id.tv_Name);
        TextView money = viewHolder.getView(R.id.tv_money);
        TextView goodCounts = viewHolder.getView(R.id.goodCounts);
        Button countReduce = viewHolder.getView(R.id.countReduce);
        Button countAdd = viewHolder.getView(R.id.countAdd);
        View off = viewHolder.getView(R.id.im_off);
        // Each control carries its list position, and the minus and remove controls also carry the
        // row view that deleteCell needs.
        off.setTag(position);
        off.setTag(R.id.itemviewholder, viewHolder.getConvertView());
        off.setOnClickListener(this);
        countReduce.setTag(position);
        countReduce.setTag(R.id.itemviewholder, viewHolder.getConvertView());
        // No row view tag here, because the plus button never opens the delete dialog.
        countAdd.setTag(position);
        countReduce.setOnClickListener(this);
        countAdd.setOnClickListener(this);
        name.setText(item.getGoodsName() + " " + item.getSpec());
        money.setText(PriceUtil.getAnewString(item.getShopPrice(), "元"));
        goodCounts.setText(item.getStrNumber());
        PicassoUtil.showImage(mContext, item.getOriginalImg(), R.drawable.ico_default, R.drawable.ico_default, viewHolder.getView(R.id.im_goods), PicassoUtil.ImageType.none, 0, true);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        BeGoods shop = mDatas.get(position);
        if (v.getId() == R.id.countReduce) {
            shop.setNumberReduce();
            // Reaching zero opens the confirmation instead of refreshing; for example, count 1
            // minus gives 0, and a cancel in onLeftBtn adds it back to 1.
            if (shop.getNumber() <= 0) {
                view = (View) v.getTag(R.id.itemviewholder);
                dialog.setFloag(position);
                dialog.show();
            } else {
                notifyDataSetChanged();
                shopCartInfo.onUpdataShopCart();
            }
        } else if (v.getId() == R.id.countAdd) {
            shop.setNumberAdd();
            shopCartInfo.onUpdataShopCart();
            notifyDataSetChanged();
        } else if (v.getId() == R.id.im_off) {
            // The remove icon asks for confirmation whatever the current count.
            view = (View) v.getTag(R.id.itemviewholder);
            dialog.setFloag(position);
            dialog.show();
        }
    }

    @Override
    protected void onItemRemoved(int position) {
        shopCartInfo.onUpdataShopCart();
    }
}
