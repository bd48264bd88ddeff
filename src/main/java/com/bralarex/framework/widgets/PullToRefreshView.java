/*
 * Adds pull-down-to-refresh and pull-up-to-load-more gestures around its vertically stacked
 * children. A touch down records the start point and finds the list or scroll view under the
 * finger. A move past the touch slop is taken from the children only when that view cannot scroll
 * further in the pull direction. While pulling down, the header's negative top margin shrinks at
 * half the finger's distance. A release with the header fully shown starts a refresh that lasts
 * until onHeaderRefreshComplete, while pulling up moves nothing and only calls the footer listener
 * on release.
 */
package com.bralarex.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout that refreshes when pulled down while the list or scroll view under the finger
 * is at its top. Its children are stacked vertically under a hidden header. Pulling up at the
 * bottom calls the footer listener when setEnablePullLoadMoreDataStatus allows it.
 */
public class PullToRefreshView extends LinearLayout {
    private final View header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    /**
     * Header height in pixels, 60dp rounded, so 120 at density 2; it is also the hidden top margin
     * and the upward drag a footer refresh needs.
     */
    private final int headerHeight;
    private final int touchSlop;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean enablePullLoadMore = true;
    /**
     * Set from a released full pull until onHeaderRefreshComplete; while set, no new pull starts
     * and the header text stays on the refreshing message.
     */
    private boolean refreshing;
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * Raw screen Y of the touch down; every pull distance is measured from it.
     */
    private float startY;
    private View target;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LinearLayout headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding(headerHeight / 8, 0, 0, 0);
        headerView.addView(headerProgress);
        headerView.addView(headerText);
        header = headerView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to its height places the header just above the layout's top
        // edge; pulling raises the margin towards 0.
        lp.topMargin = -headerHeight;
        addView(header, lp);
        // Shows the idle text and hides the progress bar before any pull.
        setHeaderText(false);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /**
     * false turns pulling up to load more off.
     */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        enablePullLoadMore = enable;
    }

    /**
     * Hides the header again after a refresh.
     */
    public void onHeaderRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        // Because refreshing is now false, this also puts the text back to the idle state and
        // hides the progress bar again.
        setHeaderMargin(-headerHeight);
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        header.setLayoutParams(lp);
        // While refreshing, the text is left alone so margin changes cannot overwrite the
        // refreshing message; otherwise a margin of 0 or more counts as ready.
        if (!refreshing) {
            setHeaderText(margin >= 0);
        }
    }

    private void setHeaderText(boolean ready) {
        if (refreshing) {
            headerText.setText("正在刷新...");
        } else if (ready) {
            headerText.setText("松开后刷新");
        } else {
            headerProgress.setVisibility(View.GONE);
            headerText.setText("下拉刷新");
        }
    }

    /**
     * The deepest visible list or scroll view under the screen point x, y.
     */
    private View findTarget(ViewGroup group, float x, float y) {
        int[] loc = new int[2];
        // Walks children from last to first, so where children overlap, the one drawn on top wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child == header || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Uses screen coordinates because the caller passes raw event coordinates.
            child.getLocationOnScreen(loc);
            if (x < loc[0] || x >= loc[0] + child.getWidth() || y < loc[1] || y >= loc[1] + child.getHeight()) {
                continue;
            }
            // Stops at the first list or scroll view containing the point without searching inside
            // it; any other group is searched recursively.
            if (child instanceof AdapterView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findTarget((ViewGroup) child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A new touch: no pull yet, and the list or scroll view under the finger.
     */
    private void startGesture(MotionEvent ev) {
        startY = ev.getRawY();
        pullingDown = false;
        pullingUp = false;
        target = findTarget(this, ev.getRawX(), ev.getRawY());
    }

    /**
     * Decides from the move so far whether this view takes over the gesture.
     */
    private boolean startPull(float dy) {
        // Moves shorter than the touch slop stay with the children, so taps and small jitters
        // still reach them.
        if (refreshing || Math.abs(dy) < touchSlop) {
            return false;
        }
        // Pulling down needs a header listener and either no target or a target already at its
        // top, so with no target any downward drag counts.
        if (dy > 0 && headerListener != null && (target == null || !target.canScrollVertically(-1))) {
            pullingDown = true;
        } else if (dy < 0 && enablePullLoadMore && footerListener != null && target != null && !target.canScrollVertically(1)) {
            // Pulling up needs load more enabled, a footer listener and a target that cannot
            // scroll further down; without a target it never starts.
            pullingUp = true;
        }
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getRawY() - startY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - startY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child takes lands here; returning true keeps the following moves
                // coming to this view.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves that reach here before any pull has started get the same slop and edge
                // checks as in onInterceptTouchEvent.
                if (!pullingDown && !pullingUp) {
                    startPull(dy);
                }
                if (pullingDown) {
                    // With headerHeight 120, a 100px drag gives margin -70 and a 240px drag gives
                    // 0, the ready point.
                    setHeaderMargin((int) (dy / 2) - headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    // Only a header pulled fully into view starts a refresh; a shorter pull hides
                    // it again.
                    if (((LayoutParams) header.getLayoutParams()).topMargin >= 0) {
                        refreshing = true;
                        headerProgress.setVisibility(View.VISIBLE);
                        // refreshing is already true, so this shows the refreshing text, and the
                        // margin change below leaves it in place.
                        setHeaderText(true);
                        setHeaderMargin(0);
                        headerListener.onHeaderRefresh(this);
                    } else {
                        setHeaderMargin(-headerHeight);
                    }
                } else if (pullingUp && dy < -headerHeight) {
                    // Fires only after a drag of more than headerHeight upwards from the down
                    // point, for example more than 120px at density 2.
                    footerListener.onFooterRefresh(this);
                }
                // Cleared on every release or cancel so the next gesture starts fresh; refreshing
                // is left as it is.
                pullingDown = false;
                pullingUp = false;
                return true;
            default:
                return true;
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
