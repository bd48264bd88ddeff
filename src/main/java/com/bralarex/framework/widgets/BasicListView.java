package com.bralarex.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can measure all its rows, so that it can sit inside a ScrollView.
 */
public class BasicListView extends ListView {
    private boolean haveScrollbar = true;

    public BasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false makes the list as tall as all its rows, with no scrolling of its own.
     */
    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
