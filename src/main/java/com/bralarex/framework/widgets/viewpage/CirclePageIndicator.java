/*
 * Draws one dot per page of the attached ViewPager and keeps the current page's dot in sync.
 * setViewPager stores the pager, reads its current item and registers a page-change listener that
 * updates currentPage and redraws. onDraw reads the adapter count on every draw, so nothing
 * appears until a pager with an adapter is attached. onMeasure sizes the height to one dot plus
 * vertical padding.
 */
package com.bralarex.framework.widgets.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of circles, one per page of a ViewPager, centred in the view; the current page's circle is
 * filled with the accent colour, the others are grey.
 */
public class CirclePageIndicator extends View {
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp in pixels; with density 2 it is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        paintPage.setColor(0xFFCCCCCC);
        paintCurrent.setColor(0xFFFF7404);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        currentPage = view.getCurrentItem();
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one diameter plus vertical padding, plus 1 so the int cast does not cut the
        // dot; radius 8 and no padding give 17. resolveSize lets an exact height spec override it.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The step between centres is three radii, leaving one radius of gap between dots.
        float step = radius * 3;
        // left is the first dot's centre, chosen so the whole row is centred: width 200, radius 8
        // and count 3 give step 24, left (200 - 48) / 2 = 76, and centres 76, 100 and 124. A count
        // of 0 draws nothing.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? paintCurrent : paintPage);
        }
    }
}
