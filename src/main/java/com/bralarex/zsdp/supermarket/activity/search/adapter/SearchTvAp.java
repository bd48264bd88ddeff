/*
 * Binds each goods item to a text-only row showing its name and spec.
 */
package com.bralarex.zsdp.supermarket.activity.search.adapter;

import android.content.Context;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeGoods;

import java.util.List;

public class SearchTvAp extends CommonAdapter<BeGoods> {

    public SearchTvAp(Context context, List<BeGoods> mDatas) {
        super(context, mDatas, R.layout.text_layout);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeGoods item) {
        // Name and spec go into separate text views, unlike the cart row, which joins them.
        viewHolder.setText(R.id.tv_goods_name, item.getGoodsName());
        viewHolder.setText(R.id.tv_goods_spec, item.getSpec());
    }
}
