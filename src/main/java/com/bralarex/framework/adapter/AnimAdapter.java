package com.bralarex.framework.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralarex.framework.widgets.util.ViewHolder;

import java.util.List;

/**
 * Adapter for rows of one layout that can remove a row with a collapse animation.
 */
public abstract class AnimAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public AnimAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, int position, T item);

    /**
     * Collapses rowView, then removes the item at position and redraws. The row gets its height
     * back before the redraw, so it can be reused. Without a measured row the item goes at once.
     */
    public void deleteCell(final View rowView, final int position) {
        if (rowView == null || rowView.getHeight() == 0) {
            removeItem(position);
            return;
        }
        final ViewGroup.LayoutParams lp = rowView.getLayoutParams();
        final int oldHeight = lp.height;
        ValueAnimator animator = ValueAnimator.ofInt(rowView.getHeight(), 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                rowView.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = oldHeight;
                rowView.setLayoutParams(lp);
                removeItem(position);
            }
        });
        animator.start();
    }

    private void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }
}
