/*
 * Binds one saved supermarket to each list row: its name, a formatted send-price and fee line, its
 * distance from a given location, and a photo loaded through PicassoUtil with ico_default as both
 * placeholder and error image.
 */
package com.bralarex.zsdp.supermarket.activity.mysup.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bralarex.framework.adapter.CommonAdapter;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.utils.UnitUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;

import java.util.List;

public class SuperAp extends CommonAdapter<BeSupermarket> {

	private UnitUtil unitUtil;

	private BeLocation location;

	public SuperAp(Context context, List<BeSupermarket> mDatas, BeLocation location) {
		super(context, mDatas, R.layout.sunper_item);
		this.location = location;
		unitUtil = new UnitUtil();
	}

	/**
	 * Rows already on screen keep their old distance until they are bound again, since this does
	 * not call notifyDataSetChanged.
	 */
	public void setLocation(BeLocation location) {
		this.location = location;
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, final BeSupermarket item) {
		viewHolder.setText(R.id.tv_superName, item.getName());
		TextView money = viewHolder.getView(R.id.tv_money);
		TextView unit = viewHolder.getView(R.id.tv_unit);
		money.setText(mContext.getString(R.string.tv_st_m, item.getSendPrice(), item.getFee()));
		// The distance runs from the supermarket's coordinates to the location passed in, each
		// pair given as longitude then latitude.
		unit.setText(unitUtil.getdistanceUnit(item.getLng(), item.getLat(), location.getLng(), location.getLat()));
		PicassoUtil.showImage(mContext, item.getCompanyPhotos(), R.drawable.ico_default,
				R.drawable.ico_default, viewHolder.getView(R.id.im_location), PicassoUtil.ImageType.none, 0.0F, true);
	}
}
