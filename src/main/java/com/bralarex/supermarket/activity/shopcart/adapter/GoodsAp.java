/*
 * Binds shopping-cart entries to rows showing name, spec, price, quantity and image, and turns the
 * minus, plus and remove buttons into changes on the shared BeGoods objects. Each button carries
 * its list position as its tag, and minus and remove also carry the row view under a keyed tag.
 * Plus, and minus that leaves a count above zero, refresh the list and broadcast a cart change
 * through ShopCartInfo. Remove, or minus reaching zero or below, opens one reused confirm dialog:
 * its right button deletes the row and its left button cancels.
 */
package com.bralarex.supermarket.activity.shopcart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralarex.framework.adapter.AnimAdapter;
import com.bralarex.framework.dialog.FxDialog;
import com.bralarex.framework.image.PicassoUtil;
import com.bralarex.framework.widgets.util.ViewHolder;
import com.bralarex.supermarket.bean.BeGoods;
import com.bralarex.supermarket.constant.ShopCartInfo;
import com.bralarex.supermarket.util.PriceUtil;
import com.bralarex.zsdp.supermarket.R;

import java.util.List;

public class GoodsAp extends AnimAdapter<BeGoods> implements View.OnClickListener {
	private FxDialog dialog;
	/**
	 * Row view of the item waiting on the confirm dialog; it is set just before show() and read by
	 * onRightBtn.
	 */
	private View view;
	ShopCartInfo shopCartInfo;

	public GoodsAp(Context context, List<BeGoods> mDatas) {
		super(context, mDatas, R.layout.shopcart_item);
		shopCartInfo = ShopCartInfo.getInstance(context);
		dialog = new FxDialog(context) {

			@Override
			public void onRightBtn(int floag) {
				dialog.dismiss();
				deleteCell(view, floag);
			}

			@Override
			public void onLeftBtn(int floag) {
				// Cancelled: an item reduced to zero gets its one unit back.
				BeGoods shop = GoodsAp.this.mDatas.get(floag);
				if (shop.getNumber() <= 0) shop.setNumberAdd();
				dialog.dismiss();
			}
		};
		dialog.setTitle("确定要删除此商品吗？");
	}

	@Override
	public void convert(final ViewHolder viewHolder, int position, BeGoods item) {
		TextView name = viewHolder.getView(R.id.tv_Name);
		TextView money = viewHolder.getView(R.id.tv_money);
		TextView goodCounts = viewHolder.getView(R.id.goodCounts);

		Button countReduce = viewHolder.getView(R.id.countReduce);
		Button countAdd = viewHolder.getView(R.id.countAdd);
		View off = viewHolder.getView(R.id.im_off);
		// The position tag lets onClick find the BeGoods, and the keyed tag holds the row view
		// that deleteCell needs.
		off.setTag(position);
		off.setTag(R.id.itemviewholder, viewHolder.getConvertView());
		// 填充数据
		off.setOnClickListener(this);
		countReduce.setTag(position);
		countReduce.setTag(R.id.itemviewholder, viewHolder.getConvertView());
		// The plus button gets no row-view tag because it never opens the dialog.
		countAdd.setTag(position);
		countReduce.setOnClickListener(this);
		countAdd.setOnClickListener(this);
		name.setText(item.getGoodsName() + " " + item.getSpec());
		money.setText(PriceUtil.getAnewString(item.getShopPrice(), "元"));
		goodCounts.setText(item.getStrNumber());
		PicassoUtil.showImage(mContext, item.getOriginalImg(), R.drawable.ico_default,
				R.drawable.ico_default, viewHolder.getView(R.id.im_goods),
				PicassoUtil.ImageType.none, 0, true);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		BeGoods shop = mDatas.get(position);
		if (v.getId() == R.id.countReduce) {
			shop.setNumberReduce();
			// Example: a count of 1 drops to 0 and the dialog opens; the row is not refreshed
			// until one of the dialog buttons is chosen.
			if (shop.getNumber() <= 0) {
				view = (View) v.getTag(R.id.itemviewholder);
				dialog.setFloag(position);
				dialog.show();
			} else {
				notifyDataSetChanged();
				shopCartInfo.onUpdataShopCart();
			}

		} else if (v.getId() == R.id.countAdd) {
			shop.setNumberAdd();
			shopCartInfo.onUpdataShopCart();
			notifyDataSetChanged();
		} else if (v.getId() == R.id.im_off) {
			view = (View) v.getTag(R.id.itemviewholder);
			dialog.setFloag(position);
			dialog.show();
		}
	}

	@Override
	protected void onItemRemoved(int position) {
		shopCartInfo.onUpdataShopCart();
	}
}
