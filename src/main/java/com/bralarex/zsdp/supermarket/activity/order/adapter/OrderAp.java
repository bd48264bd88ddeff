/*
 * Binds each BeOrder to one myorder_item row: the order status code picks the label text and its
 * colour, and the add time, goods name, name, formatted amount and goods image fill the other
 * views. The three colours are looked up once in the constructor, so convert only applies them to
 * each row.
 */
package com.bralarex.zsdp.supermarket.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.text.TimeUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeOrder;
import com.bralarex.zsdp.supermarket.util.PriceUtil;

import java.util.List;

public class OrderAp extends CommonAdapter<BeOrder> {
    /**
     * These hold resolved colour ints rather than resource ids, so they can go straight into
     * setTextColor.
     */
    private int completeColor, cancelColor, activeColor;

    public OrderAp(Context context, List<BeOrder> mDatas) {
        super(context, mDatas, R.layout.myorder_item);
        completeColor = context.getResources().getColor(R.color.app_title);
        cancelColor = context.getResources().getColor(R.color.gray);
        activeColor = context.getResources().getColor(R.color.green);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeOrder item) {
        TextView textType = viewHolder.getView(R.id.tv_type);
        TextView textpinjia = viewHolder.getView(R.id.tv_pingjia);
        TextView time = viewHolder.getView(R.id.tv_time);
        ImageView goodsIm = viewHolder.getView(R.id.im_goods);
        TextView tvName = viewHolder.getView(R.id.tv_Name);
        TextView tv_money = viewHolder.getView(R.id.tv_money);
        TextView tv_super = viewHolder.getView(R.id.tv_super);
        // Rows are recycled, so tv_pingjia is hidden first and only case 3 shows it again. Without
        // this line, a reused row could keep the view from an earlier status 3 order.
        textpinjia.setVisibility(View.GONE);
        // Codes 3 and 5 get the same label and colour. A code outside 0 to 6 matches no case, so
        // the label keeps the text and colour the view already had.
        switch (item.getOrder_status()) {
            case 0:/** 未确认*/
                textType.setTextColor(activeColor);
                textType.setText(R.string.text_notorder);
                break;
            case 1:/** 已确认*/
                textType.setTextColor(activeColor);
                textType.setText(R.string.text_okorder);
                break;
            case 2:
                textType.setText(R.string.text_psing);
                textType.setTextColor(activeColor);
                break;
            case 3:/** 确认收货 */
                textType.setTextColor(completeColor);
                textType.setText(R.string.text_complete);
                textpinjia.setVisibility(View.VISIBLE);
                break;
            case 4:/** 已取消 */
                textType.setText(R.string.text_cancel);
                textType.setTextColor(cancelColor);
                break;
            case 5:/** 已完成*/
                textType.setText(R.string.text_complete);
                textType.setTextColor(completeColor);
                break;
            case 6:/** 待付款 */
                textType.setTextColor(activeColor);
                textType.setText(R.string.text_notpay);
                break;
        }
        time.setText(TimeUtil.timeFormat(item.getAdd_time()));
        tvName.setText(item.getGoods_name());
        tv_super.setText(item.getName());
        // No unit argument is passed here, unlike OrderDetailAp, which passes one for the shop
        // price.
        tv_money.setText(PriceUtil.getAnewString(item.getOrder_amount()));
        PicassoUtil.showImage(mContext,item.getOriginal_img(), R.drawable.ico_default, R.drawable.ico_default, goodsIm, PicassoUtil.ImageType.none, 0F, true);
    }
}
