/*
 * Binds each BeGoods of an order to an order_details_item row: the goods name joined to its spec
 * by one space, the shop price formatted with a unit suffix, the quantity through countFormat, and
 * the goods image.
 */
package com.bralarex.zsdp.supermarket.activity.order.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

public class OrderDetailAp extends CommonAdapter<BeGoods>{
    /**
     * String.format fills the single %s with item.getNumber() through its string form, so a number
     * of 3 takes the place of %s and the rest of the pattern stays as written.
     */
    private String countFormat="×%s份";
    public OrderDetailAp(Context context, List<BeGoods> mDatas) {
        super(context, mDatas, R.layout.order_details_item);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        ImageView goodsIm = viewHolder.getView(R.id.im_goods);
        TextView tvName = viewHolder.getView(R.id.tv_Name);
        TextView tv_money = viewHolder.getView(R.id.tv_money);
        TextView tv_num = viewHolder.getView(R.id.tv_num);
        tvName.setText(item.getGoodsName() + " " + item.getSpec());
        tv_money.setText(PriceUtil.getAnewString(item.getShopPrice(), "元"));
        tv_num.setText(String.format(countFormat,item.getNumber()));
        PicassoUtil.showImage(mContext,item.getOriginalImg(), R.drawable.ico_default, R.drawable.ico_default, goodsIm, PicassoUtil.ImageType.none, 0F, true);
    }
}
