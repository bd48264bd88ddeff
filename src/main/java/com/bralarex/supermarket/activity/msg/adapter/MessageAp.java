/*
 * Binds each BeMessage to one message_item row, filling in title, time and content. The isShow
 * flag controls the row's dot, which stays visible until the item is marked as shown.
 */
package com.bralarex.supermarket.activity.msg.adapter;

import android.content.Context;
import android.view.View;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.supermarket.bean.BeMessage;
import com.bralarex.zsdp.supermarket.R;

import java.util.List;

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
        // INVISIBLE rather than GONE keeps the dot's space, so the row's text does not shift once
        // the message has been opened.
        if (item.isShow()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
