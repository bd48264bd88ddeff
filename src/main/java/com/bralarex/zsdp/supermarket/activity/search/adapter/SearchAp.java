/*
 * Shows search-result goods as cart rows, each with name, spec, price, image and a quantity that
 * the reduce and add buttons change. The adapter is its own click listener, so each button is
 * tagged with its row position in convert and onClick uses that tag to find the goods item.
 * onClick changes the item's count in place and then brings the shared shopping-cart singleton
 * into line with it.
 */
package com.bralarex.zsdp.supermarket.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

public class SearchAp extends CommonAdapter<BeGoods> implements View.OnClickListener {

    /**
     * Cart singleton fetched once in the constructor, and the one all onClick updates go to.
     */
    ShopCartInfo shopCartInfo;

    public SearchAp(Context context, List<BeGoods> mDatas) {
        super(context, mDatas, R.layout.shopcart_item);
        shopCartInfo = ShopCartInfo.getInstance(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        TextView name = viewHolder.getView(R.id.tv_Name);
        TextView money = viewHolder.getView(R.id.tv_money);
        TextView goodCounts = viewHolder.getView(R.id.goodCounts);
        Button countReduce = viewHolder.getView(R.id.countReduce);
        Button countAdd = viewHolder.getView(R.id.countAdd);
        // The im_off view is hidden on every row this adapter binds.
        viewHolder.getView(R.id.im_off).setVisibility(View.GONE);
        // The position tag is the only link between a button and its item, since all buttons share
        // one listener.
        countReduce.setTag(position);
        countAdd.setTag(position);
        countReduce.setOnClickListener(this);
        countAdd.setOnClickListener(this);
        name.setText(item.getGoodsName() + " " + item.getSpec());
        money.setText(PriceUtil.getAnewString(item.getShopPrice(), "元"));
        goodCounts.setText(item.getStrNumber());
        PicassoUtil.showImage(mContext, item.getOriginalImg(), R.drawable.ico_default, R.drawable.ico_default, viewHolder.getView(R.id.im_goods), PicassoUtil.ImageType.none, 0f, true);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in convert, and it indexes mDatas directly.
        int position = (int) v.getTag();
        BeGoods shop = mDatas.get(position);
        if (v.getId() == R.id.countReduce) {
            shop.setNumberReduce();
            // A count that drops to zero or below takes the item out of the cart. Otherwise the
            // cart entry is updated with the new count.
            if (shop.getNumber() > 0)
                shopCartInfo.addShopCart(shop);
            else
                shopCartInfo.removeShopCart(shop);
        } else if (v.getId() == R.id.countAdd) {
            shop.setNumberAdd();
            shopCartInfo.addShopCart(shop);
        }
    }
}
