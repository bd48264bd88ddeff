/*
 * Lists the cart's goods inside the DaShopCart dialog, with minus and plus buttons on each row.
 * The adapter is its own click listener: it finds the product from the button's position tag,
 * changes its count, and tells ShopCartInfo. A count that drops to zero takes the product out of
 * both the list and the cart. The dialog is dismissed once the list is empty.
 */
package com.bralarex.zsdp.supermarket.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.main.view.DaShopCart;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

public class ShopCartAp extends CommonAdapter<BeGoods> implements View.OnClickListener {
    private ShopCartInfo shopCartInfo;
    private DaShopCart dialog;

    public ShopCartAp(Context context, List<BeGoods> mDatas, DaShopCart dialog) {
        super(context, mDatas, R.layout.shop_pop_item);
        shopCartInfo = ShopCartInfo.getInstance(context);
        this.dialog = dialog;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        // A null item is replaced by an empty BeGoods so the row still binds its views, rather
        // than failing on the getters below.
        if (item == null) {
            item = new BeGoods();
        }
        TextView name = viewHolder.getView(R.id.tv_Name);
        TextView money = viewHolder.getView(R.id.tv_money);
        TextView goodCounts = viewHolder.getView(R.id.goodCounts);
        Button countReduce = viewHolder.getView(R.id.countReduce);
        Button countAdd = viewHolder.getView(R.id.countAdd);
        countReduce.setTag(position);
        countAdd.setTag(position);
        countReduce.setOnClickListener(this);
        countAdd.setOnClickListener(this);
        name.setText(item.getGoodsName() + " " + item.getSpec());
        // The price text carries the "元" suffix, unlike the goods grid, which calls getAnewString
        // without one.
        money.setText(PriceUtil.getAnewString(item.getShopPrice(),"元"));
        goodCounts.setText(item.getStrNumber());
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Tags come from the last bind, and a removal can shrink the list before the next redraw,
        // so a stale position at or past the end is ignored.
        if (mDatas.size() > position) {
            BeGoods shop = mDatas.get(position);
            if (v.getId() == R.id.countReduce) {// -
                shop.setNumberReduce();
                // For example, a count of 1 minus one gives 0. The product is then removed from
                // this list and from the cart, and the dialog closes if that was the last row. Any
                // other count only triggers onUpdataShopCart.
                if (shop.getNumber()==0) {
                    mDatas.remove(shop);
                    shopCartInfo.removeShopCart(shop);
                    if (mDatas != null && mDatas.size() == 0) {
                        dialog.dismiss();
                    }
                }else{
                    shopCartInfo.onUpdataShopCart();
                }
            } else if (v.getId() == R.id.countAdd) {
                shop.setNumberAdd();
                shopCartInfo.onUpdataShopCart();
            }
            // Redraws after every handled click so the counts, and any removed row, show at once.
            notifyDataSetChanged();
        }
    }

}
