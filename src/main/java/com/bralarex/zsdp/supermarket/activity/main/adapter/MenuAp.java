/*
 * Side menu of sub-categories that marks one row as selected. setSelectid stores the index and
 * redraws the list at once. convert styles the matching row with a white background, the left line
 * and the title colour, and every other row with a gray background and the right line.
 */
package com.bralarex.zsdp.supermarket.activity.main.adapter;

import android.content.Context;
import android.view.View;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeCategory;

import java.util.List;

public class MenuAp extends CommonAdapter<BeCategory> {
    /**
     * Starts at 0, which selects the first row. MainFr fills that first row with its "All" entry.
     */
    private int selectid;

    public int getSelectid() {
        return selectid;
    }

    public void setSelectid(int selectid) {
        this.selectid = selectid;
        notifyDataSetChanged();
    }

    public MenuAp(Context context, List<BeCategory> mDatas) {
        super(context, mDatas, R.layout.main_menu_item);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeCategory item) {
        viewHolder.setText(R.id.second_menu_text, item.getCatName());
        // Both branches set the background, both lines and the text colour, so a recycled row
        // never keeps styling from the position it showed before.
        if (position == selectid) {
            viewHolder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.setVisibility(R.id.line, View.VISIBLE);
            viewHolder.setVisibility(R.id.rightline, View.GONE);
            viewHolder.setTextColor(R.id.second_menu_text, mContext.getResources().getColor(R.color.app_title));
        } else {
            viewHolder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.backgray));
            viewHolder.setVisibility(R.id.line, View.GONE);
            viewHolder.setVisibility(R.id.rightline, View.VISIBLE);
            viewHolder.setTextColor(R.id.second_menu_text, mContext.getResources().getColor(R.color.lightgray));
        }
    }
}
