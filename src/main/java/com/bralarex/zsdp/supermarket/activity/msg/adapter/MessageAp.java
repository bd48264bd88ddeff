/*
 * Binds each BeMessage to a message_item row, filling in title, time and content. The unread dot
 * is shown only for rows whose isShow flag is false.
 */
package com.bralarex.zsdp.supermarket.activity.msg.adapter;

import android.content.Context;
import android.view.View;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeMessage;

import java.util.List;

/***
 * 类说明：消息列表适配器
 */
public class MessageAp extends CommonAdapter<BeMessage> {

    public MessageAp(Context context, List<BeMessage> mDatas) {
        super(context, mDatas, R.layout.message_item);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeMessage item) {
        viewHolder.setText(R.id.message_title, item.getTitle());
        viewHolder.setText(R.id.message_time, item.getTime());
        viewHolder.setText(R.id.message_content, item.getContent());

        View view = viewHolder.getView(R.id.view_spot);
        if (item.isShow()) {
            // INVISIBLE rather than GONE keeps the dot's space, so rows keep the same layout
            // whether the dot is shown or not.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
