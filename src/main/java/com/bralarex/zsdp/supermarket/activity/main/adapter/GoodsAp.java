/*
 * Binds goods rows or cells for one product list, using two item layouts chosen by view type, and
 * links each row's controls to the shared ShopCartInfo cart. A single click listener reads the row
 * position from the clicked view's tag to find the product. The minus and plus buttons change the
 * product's count and add, update or remove it in the cart. A click on the image opens a detail
 * dialog for that product instead.
 */
package com.bralarex.zsdp.supermarket.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonsAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.main.view.DaGoods;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

/**
 * 商品
 */
public class GoodsAp extends CommonsAdapter<BeGoods> {
    /**
     * Created on the first image click and then reused, so later clicks re-fill the same dialog
     * with initData rather than building a new one.
     */
    private DaGoods dialogGoods;
    private ShopCartInfo shopCartInfo;

    public GoodsAp(Context context, List<BeGoods> mDatas) {
        super(context, mDatas, R.layout.main_list_item, R.layout.main_goods_item);
        shopCartInfo = ShopCartInfo.getInstance(context);
    }

    /**
     * Shared by every button and image in the list, so it relies on convert having stored the
     * current row position as an Integer tag on each view it is attached to.
     */
    private View.OnClickListener onclicke = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            BeGoods shop = mDatas.get(position);
            if (v.getId() == R.id.countReduce) {// -
                shop.setNumberReduce();
                // After setNumberReduce, a count still above zero keeps the product in the cart
                // through addShopCart. Zero or below removes it from the cart.
                if (shop.getNumber() > 0) {
                    shopCartInfo.addShopCart(shop);
                } else {
                    shopCartInfo.removeShopCart(shop);
                }
            } else if (v.getId() == R.id.countAdd) {// +
                shop.setNumberAdd();
                shopCartInfo.addShopCart(shop);
            } else {// item
                if (dialogGoods == null) {
                    dialogGoods = new DaGoods(mContext);
                }
                dialogGoods.initData(getItem(position));
                dialogGoods.show();
            }
        }
    };

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        TextView num = viewHolder.getView(R.id.tv_goods_num);
        // Type 1 rows show the count only as a badge, hidden when the count is 0. Other rows get
        // the minus and plus buttons, and their tags are reset on every bind so recycled views
        // point at the current position.
        if (getItemViewType(position) == 1) {
            if (item.getNumber() > 0) {
                num.setText(item.getStrNumber());
                num.setVisibility(View.VISIBLE);
            } else {
                num.setVisibility(View.GONE);
            }
        } else {
            Button countReduce = viewHolder.getView(R.id.countReduce);
            Button countAdd = viewHolder.getView(R.id.countAdd);
            countReduce.setTag(position);
            countAdd.setTag(position);
            countReduce.setOnClickListener(onclicke);
            countAdd.setOnClickListener(onclicke);
            num.setText(item.getStrNumber());
        }
        TextView name = viewHolder.getView(R.id.tv_goods_name);
        TextView price = viewHolder.getView(R.id.tv_goods_price);
        TextView sales = viewHolder.getView(R.id.tv_goods_sales);
        sales.setText(mContext.getString(R.string.text_sales, item.getSalesNum()));
        name.setText(item.getGoodsName() + " " + item.getSpec());
        price.setText(PriceUtil.getAnewString(item.getShopPrice()));
        ImageView im_goods = viewHolder.getView(R.id.im_goods);
        // The image carries its position tag too, so a click on it falls through to the item
        // branch of the listener.
        im_goods.setTag(position);
        im_goods.setOnClickListener(onclicke);
        PicassoUtil.showImage(mContext, item.getOriginalImg(), R.drawable.ico_default, R.drawable.ico_default, im_goods, PicassoUtil.ImageType.none, 0, true);
    }

}
