/*
 * List of supermarkets, each shown as its name followed by its distance from one fixed location.
 * The location is passed in at construction and used for every row, so it must not be null. The
 * first row is styled as the current store, with a location icon and the highlight colour. All
 * other rows get no icon and a darker text colour.
 */
package com.bralarex.zsdp.supermarket.activity.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.text.TextFromUtil;
import com.bralarex.framework.utils.UnitUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;

import java.util.List;

public class SupermarketAp extends CommonAdapter<BeSupermarket> {
    /**
     * Name and distance fill the two slots in turn, so a store "A" at distance "D" shows as
     * "A(D)".
     */
    private String nameDistanceFormat = "%s(%s)";
    private int currentColor;
    private int otherColor;
    private TextFromUtil fromUtil = new TextFromUtil();
    private UnitUtil unitUtil = new UnitUtil();
    private BeLocation location;

    public SupermarketAp(Context context, List<BeSupermarket> mDatas, BeLocation location) {
        super(context, mDatas, R.layout.item_pws);
        currentColor = mContext.getResources().getColor(R.color.app_title);
        otherColor = mContext.getResources().getColor(R.color.black_light);
        this.location = location;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeSupermarket item) {
        TextView text = viewHolder.getView(R.id.tv_sm);
        // Position 0 is always treated as the current store, so callers must put it first in the
        // list.
        if (position == 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_location, 0, 0, 0);
            text.setTextColor(currentColor);
        } else {
            // Clearing the drawable is needed because rows are recycled and may still hold the
            // icon from position 0.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text.setTextColor(otherColor);
        }
        // The distance string is built by getdistanceUnit from the store's longitude and latitude
        // and the fixed location's coordinates, in that order.
        text.setText(fromUtil.getFromText(nameDistanceFormat, item.getName(), unitUtil.getdistanceUnit(item.getLng(), item.getLat(), location.getLng(), location.getLat())));
    }
}
