/*
 * Draws every row with one of two layouts picked by a shared mode, reusing CommonAdapter's list
 * and convert step. setItemSelect stores the mode and redraws; getItemViewType turns it into a
 * view type that indexes mItemLayoutIds in getView. Declaring two view types keeps the list's
 * recycled rows of each layout apart, so a row is never filled into the other layout.
 */
package com.bralarex.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralarex.framework.widgets.util.ViewHolder;

import java.util.List;

/**
 * Adapter with two row layouts. setItemSelect picks the layout for every row: 0 uses the first
 * layout, 1 the second.
 */
public abstract class CommonsAdapter<T> extends CommonAdapter<T> {
    private final int[] mItemLayoutIds;
    private int itemSelect;

    public CommonsAdapter(Context context, List<T> mDatas, int itemLayoutId0, int itemLayoutId1) {
        super(context, mDatas, itemLayoutId0);
        this.mItemLayoutIds = new int[]{itemLayoutId0, itemLayoutId1};
    }

    public int getItemSelect() {
        return itemSelect;
    }

    /**
     * Switches the layout of all rows and redraws them.
     */
    public void setItemSelect(int itemSelect) {
        this.itemSelect = itemSelect;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value but 1, negatives included, gives type 0, so the index into mItemLayoutIds
        // stays 0 or 1.
        return itemSelect == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = mItemLayoutIds[getItemViewType(position)];
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }
}
