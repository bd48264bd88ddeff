package com.bralarex.framework.widgets.scrolltitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarex.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleClickListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of titles, each a fifth of the screen wide, kept in step with a
 * ViewPager by OnViewPagerChangeListener. A title's tag is its position and a click on it is
 * passed to the OnTitleClickListener. The bar builds its own views, so it takes no XML children.
 */
public class ScrollTitleBar extends HorizontalScrollView implements View.OnClickListener {
    private static final int VISIBLE_ITEMS = 5;
    private final LinearLayout itemLayout;
    private final View indicator;
    private final int itemWidth;
    private final List<BeScorllTitle> titles = new ArrayList<BeScorllTitle>();
    private OnScrollTitleListener scrollTitleListener;
    private OnTitleClickListener titleClickListener;
    private int selectIndex = -1;
    private View movedIndicator;
    private float indicatorOffset;

    public ScrollTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemWidth = getResources().getDisplayMetrics().widthPixels / VISIBLE_ITEMS;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        indicator = new View(context);
        indicator.setBackgroundColor(0xFFFF7404);
        indicator.setVisibility(View.GONE);
        int height = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        content.addView(indicator, new LinearLayout.LayoutParams(itemWidth, height));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one TextView per item with its getTitle().
     */
    public <T extends BeScorllTitle> void setTitleView(List<T> list, OnScrollTitleListener listener) {
        setTitleView(list, listener, null);
    }

    /**
     * Replaces the titles with one view per item made by titleView, then selects the first:
     * listener gets currentViewSelect for it and lastViewSelect for each other title.
     */
    public <T extends BeScorllTitle> void setTitleView(List<T> list, OnScrollTitleListener listener, OnTitleView<T> titleView) {
        removeAllItemView();
        scrollTitleListener = listener;
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            View view = titleView != null ? titleView.initTitleView(item, i) : newTitleView(item, i);
            itemLayout.addView(view);
            titles.add(item);
        }
        if (titles.size() > 0) {
            selectIndex = 0;
        }
        for (int i = 0; listener != null && i < titles.size(); i++) {
            if (i == 0) {
                listener.currentViewSelect(getTitleBar(i));
            } else {
                listener.lastViewSelect(getTitleBar(i));
            }
        }
    }

    private View newTitleView(BeScorllTitle item, int position) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        view.setSingleLine(true);
        view.setText(item.getTitle());
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    public void removeAllItemView() {
        itemLayout.removeAllViews();
        titles.clear();
        selectIndex = -1;
        scrollTo(0, 0);
    }

    /**
     * Makes position the selected title, telling the OnScrollTitleListener, and scrolls it to the
     * middle of the bar.
     */
    public void setCurrentTitle(int position) {
        if (position == selectIndex || position < 0 || position >= titles.size()) {
            return;
        }
        if (scrollTitleListener != null) {
            if (selectIndex >= 0 && selectIndex < titles.size()) {
                scrollTitleListener.lastViewSelect(getTitleBar(selectIndex));
            }
            scrollTitleListener.currentViewSelect(getTitleBar(position));
        }
        selectIndex = position;
        scrollTo(position * itemWidth - (getWidth() - itemWidth) / 2, 0);
    }

    /**
     * Moves bar offset pixels from the first title. A bar outside this view also follows its
     * scrolling; it must be laid out starting at this view's left edge.
     */
    public void moveIndicator(View bar, float offset) {
        if (bar == null) {
            return;
        }
        movedIndicator = bar;
        indicatorOffset = offset;
        bar.setTranslationX(isInside(bar) ? offset : offset - getScrollX());
    }

    private boolean isInside(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (movedIndicator != null && !isInside(movedIndicator)) {
            movedIndicator.setTranslationX(indicatorOffset - l);
        }
    }

    @Override
    public void onClick(View v) {
        if (titleClickListener != null && v.getTag() instanceof Integer) {
            titleClickListener.titleOnClickListener((Integer) v.getTag());
        }
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public int getTitleCounts() {
        return titles.size();
    }

    public BeScorllTitle getTitle(int position) {
        return titles.get(position);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * The bar's own indicator line under the titles; it shows from the first call on.
     */
    public View getTitleBar() {
        indicator.setVisibility(View.VISIBLE);
        return indicator;
    }

    /**
     * The view of the title at index.
     */
    public View getTitleBar(int index) {
        return itemLayout.getChildAt(index);
    }
}
