/*
 * Binds a list of saved delivery addresses to swipeable rows, each showing address, consignee and
 * mobile number, with a marker shown only for the default address. One click listener supplied by
 * the caller serves both the trash button and the address image of every row. Both views carry the
 * row position as their tag, so the listener can tell which entry was tapped.
 */
package com.bralarex.supermarket.activity.adds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.R;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class AddsSwipeAp extends BaseSwipeAdapter {
    private List<BeAdds> mDatas;
    private Context context;
    private View.OnClickListener onclick;

    /**
     * The list and listener are kept as given; a null list yields an empty adapter through
     * getCount.
     */
    public AddsSwipeAp(Context context, List<BeAdds> mDatas, View.OnClickListener onclick) {
        this.mDatas = mDatas;
        this.context = context;
        this.onclick = onclick;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public BeAdds getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs for reused row views as well, so the tags and marker visibility are set on every bind,
     * not only when the view is generated.
     */
    @Override
    public void fillValues(int position, View v) {
        View trash = v.findViewById(R.id.trash);
        trash.setOnClickListener(onclick);
        trash.setTag(position);

        TextView tvAdds = (TextView) v.findViewById(R.id.tv_adds);
        TextView tvUser = (TextView) v.findViewById(R.id.tv_user);
        TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        BeAdds item = getItem(position);
        tvAdds.setText(item.getAddress());
        tvUser.setText(item.getConsignee());
        tvPhone.setText(item.getMobile());
        ImageView im = (ImageView) v.findViewById(R.id.im_adds);
        im.setTag(position);
        im.setOnClickListener(onclick);
        View view = v.findViewById(R.id.rotateTv);
        // A default flag of 1 shows the marker; any other value hides it with GONE, so the row
        // leaves no space for it.
        if (item.getDefaultFlag() == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent; the swipe layout is found by the id from
        // getSwipeLayoutResourceId, which is the same for every position.
        View v = LayoutInflater.from(context).inflate(R.layout.adds_item_swipe, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }
        });
        return v;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
