/*
 * Adapter for orders shown in swipe rows, built on BaseSwipeAdapter from the swipe library.
 * generateView inflates order_item_swipe and finds its SwipeLayout by the id from
 * getSwipeLayoutResourceId, and fillValues then binds the order at a position. Every row gets the
 * text_cancel label in grey, whatever the order's status is. Each row's trash view sends clicks to
 * the listener the caller passed in and carries its row position as a tag, so that listener can
 * tell which order was picked.
 */
package com.bralarex.zsdp.supermarket.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.text.TimeUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeOrder;
import com.bralarex.zsdp.supermarket.util.PriceUtil;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class OrderSwipeAp extends BaseSwipeAdapter {
    private List<BeOrder> mDatas;
    private View.OnClickListener onclick;
    private Context context;
    /**
     * Grey is looked up once in the constructor and is the only label colour this adapter sets.
     */
    private int cancelColor;

    public OrderSwipeAp(Context context, List<BeOrder> mDatas, View.OnClickListener onclick) {
        this.mDatas = mDatas;
        this.context = context;
        this.onclick = onclick;
        cancelColor = context.getResources().getColor(R.color.gray);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position returns the same id, and generateView uses it to find the SwipeLayout in
        // a freshly inflated row.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        // With a null parent, the layout params on the root of order_item_swipe are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.order_item_swipe, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, View view) {
        View trash = view.findViewById(R.id.trash);
        trash.setOnClickListener(onclick);
        // The tag is set again on each bind because a recycled view may still hold an earlier
        // position. The click listener reads it back as an Integer.
        trash.setTag(position);
        TextView textType = ViewHolder.get(view,R.id.tv_type);
        TextView textpinjia = ViewHolder.get(view,R.id.tv_pingjia);
        textpinjia.setVisibility(View.GONE);
        TextView time = ViewHolder.get(view,R.id.tv_time);
        ImageView goodsIm = ViewHolder.get(view,R.id.im_goods);
        TextView tvName = ViewHolder.get(view,R.id.tv_Name);
        TextView tv_money = ViewHolder.get(view,R.id.tv_money);
        TextView tv_super = ViewHolder.get(view,R.id.tv_super);
        BeOrder item = getItem(position);
        textType.setText(R.string.text_cancel);
        textType.setTextColor(cancelColor);
        time.setText(TimeUtil.TimeFormat(item.getAdd_time(), true));
        tvName.setText(item.getGoods_name());
        tv_super.setText(item.getName());
        tv_money.setText(PriceUtil.getAnewString(item.getOrder_amount()));
        PicassoUtil.showImage(context, item.getOriginal_img(), R.drawable.ico_default, R.drawable.ico_default, goodsIm, PicassoUtil.ImageType.none, 0F, true);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public BeOrder getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when rows before it are removed.
        return position;
    }
}
