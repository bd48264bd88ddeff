/*
 * Grid of top-level categories that tints the selected cell's title. The constructor reads the two
 * colours once, and convert chooses one per position by comparing it with selectId.
 */
package com.bralarex.zsdp.supermarket.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeCategorParent;

import java.util.List;

public class GridviewAp extends CommonAdapter<BeCategorParent> {
    /**
     * Defaults to 0, so the first cell is highlighted until setSelectId is called. That setter
     * does not refresh the grid, so the caller must call notifyDataSetChanged for the new colour
     * to appear.
     */
    private int selectId;
    private int selectedColor;
    private int normalColor;

    public GridviewAp(Context context, List<BeCategorParent> mDatas) {
        super(context, mDatas, R.layout.main_gird_item);
        selectedColor = mContext.getResources().getColor(R.color.app_title);
        normalColor = mContext.getResources().getColor(R.color.gray);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeCategorParent item) {
        TextView text = viewHolder.getView(R.id.tv_title);
        View view = viewHolder.getView(R.id.view_g_line);
        text.setText(item.getCatName());
        if (selectId == position) {
            text.setTextColor(selectedColor);
        } else {
            text.setTextColor(normalColor);
        }
        // The divider is shown for every cell, selected or not.
        view.setVisibility(View.VISIBLE);
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

}
