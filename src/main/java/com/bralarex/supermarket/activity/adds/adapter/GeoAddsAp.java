/*
 * Adapter that lists point-of-interest search results, showing only each entry's address.
 */
package com.bralarex.supermarket.activity.adds.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;

import java.util.List;

public class GeoAddsAp extends CommonAdapter<PoiInfo> {
    public GeoAddsAp(Context context, List<PoiInfo> mDatas) {
        super(context, mDatas, R.layout.geoadds_item);
    }

    /**
     * The row layout's root view is itself cast to TextView, so that layout needs a TextView at
     * its root.
     */
    @Override
    public void convert(ViewHolder viewHolder, int position, PoiInfo item) {
        ((TextView) viewHolder.getConvertView()).setText(item.address);
    }
}
