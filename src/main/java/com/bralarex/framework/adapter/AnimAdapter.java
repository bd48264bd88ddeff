package com.bralarex.framework.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for rows of one layout that can remove a row with a collapse animation.
 */
public abstract class AnimAdapter<T> extends CommonAdapter<T> {

    public AnimAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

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
        onItemRemoved(position);
    }

    /** Called after deleteCell has removed the item at position and redrawn; does nothing here. */
    protected void onItemRemoved(int position) {
    }
}
