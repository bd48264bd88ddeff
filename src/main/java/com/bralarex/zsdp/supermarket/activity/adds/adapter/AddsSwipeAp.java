/*
 * Binds saved address entries, each with address, consignee and mobile, into swipeable rows.
 * generateView inflates a row and finds its SwipeLayout by the id from getSwipeLayoutResourceId,
 * and fillValues fills the row for a position each time it is bound. The trash view and the
 * im_adds image share one click listener supplied by the caller and carry the row position as
 * their tag, so that listener can tell which row was hit and fetch its entry through getItem.
 */
package com.bralarex.zsdp.supermarket.activity.adds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class AddsSwipeAp extends BaseSwipeAdapter {
    private Context context;
    private List<BeAdds> mDatas;
    private View.OnClickListener onclick;

    public AddsSwipeAp(Context context, List<BeAdds> mDatas, View.OnClickListener onclick) {
        this.mDatas = mDatas;
        this.context = context;
        this.onclick = onclick;
    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mDatas != null ? mDatas.size() : 0;
    }

    public BeAdds getItem(int position) {
        // Position must lie in 0..getCount()-1.
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void fillValues(int position, View v) {
        View trash = v.findViewById(R.id.trash);
        // Both clickable views share the caller's listener, which has to tell them apart by view
        // id and read the row from the Integer tag.
        trash.setOnClickListener(onclick);
        trash.setTag(position);

        TextView tvAdds = (TextView) v.findViewById(R.id.tv_adds);
        TextView tvUser = (TextView) v.findViewById(R.id.tv_user);
        TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        BeAdds item = getItem(position);
        tvAdds.setText(item.getAddress());
        tvUser.setText(item.getConsignee());
        tvPhone.setText(item.getMobile());
        ImageView imAdds = (ImageView) v.findViewById(R.id.im_adds);
        imAdds.setTag(position);
        imAdds.setOnClickListener(onclick);
        View view = v.findViewById(R.id.rotateTv);
        // Only a flag of exactly 1 shows the default marker; any other value hides it with GONE so
        // it takes no space.
        if (item.getDefaultFlag() == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.adds_item_swipe, null);
        // Every row uses the same swipe id, so every row layout must contain a SwipeLayout with id
        // swipe.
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
