/*
 * Adds pull gestures to a ListView, all tracked in onTouchEvent. While the finger moves, the
 * header's inner content grows through its layout height when the list is at the top, or the
 * footer gains bottom padding when the list is at its end. On release, each either starts a
 * refresh or load, or collapses. startRefresh and startLoadMore set refreshing or loading and call
 * the listener, and the matching pull is ignored until the caller calls stopRefresh or
 * stopLoadMore. Labels and progress bars follow the STATE_* value given to setHeaderState or
 * setFooterState, and loadFinish changes the footer text in every state except loading.
 */
package com.bralarex.framework.widgets.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more, both reported to
 * an IXListViewListener. The header is always row 0, so data rows start at position 1. The footer
 * starts hidden; setFooterView shows it, and so does a load started by pulling up at the end or
 * by clicking the footer.
 */
public class XListView extends ListView {
    /**
     * READY means releasing now would start a refresh or a load. These states only change the
     * progress bar and the label.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener mListener;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerText;
    private LinearLayout footerView;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Header height past which a release refreshes; also the height the header keeps while
     * refreshing. Pulling up by loadMoreDelta loads more.
     */
    private final int headerHeight;
    private final int loadMoreDelta;
    /**
     * Current pull-up distance in px, applied as the footer's bottom padding; 0 when not pulling.
     */
    private int footerPull;
    /**
     * -1 means there is no previous raw Y, so the next event seeds it and its delta is 0.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * Set by setLoadFinish; it blocks pull-up and footer clicks until setLoadReset.
     */
    private boolean loadFinish;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(60);
        loadMoreDelta = dp(50);

        LinearLayout headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding(dp(8), 0, 0, 0);
        headerContent.addView(headerProgress);
        headerContent.addView(headerText);
        // The content starts at height 0, so the header row takes no space until it is pulled.
        // getHeaderVisibleHeight reads this same layout param.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, which makes it row 0.
        addHeaderView(headerView, null, false);
        setHeaderState(STATE_NORMAL);

        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerContent.addView(footerProgress);
        footerContent.addView(footerText);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        setFooterState(STATE_NORMAL);
        // Only the footer's content is made GONE; the footer row itself stays in the list.
        setFooterView(false);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 60 dp at density 1.5 is 90.5, which becomes 90.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // While a refresh runs, the header keeps its height until stopRefresh collapses it.
        if (!enable && !refreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Whether pulling up or clicking the footer loads more. It does not show or hide the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * Shows or hides the load-more footer.
     */
    public void setFooterView(boolean show) {
        footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the footer in its "no more data" state; loading more stays off until setLoadReset.
     */
    public void setLoadFinish() {
        loadFinish = true;
        setFooterState(STATE_NORMAL);
    }

    /**
     * Undoes setLoadFinish.
     */
    public void setLoadReset() {
        loadFinish = false;
        // If a load is still running, the label goes back to loading rather than normal.
        setFooterState(loading ? STATE_LOADING : STATE_NORMAL);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderState(STATE_NORMAL);
        // refreshing is cleared first, so this collapse also recomputes the header state.
        setHeaderVisibleHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        setFooterState(STATE_NORMAL);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderVisibleHeight(headerHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // This one guard serves both a pull-up release and a footer click. Without a listener
        // nothing starts.
        if (!pullLoadEnable || loading || loadFinish || mListener == null) {
            return;
        }
        loading = true;
        // Shows the footer content even if setFooterView(false) hid it.
        setFooterView(true);
        setFooterState(STATE_LOADING);
        mListener.onLoadMore();
    }

    private int getHeaderVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamps the negative heights from upward drags to 0.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        // While refreshing, the label stays on loading. Otherwise it shows READY only when the
        // height is strictly above headerHeight.
        if (!refreshing) {
            setHeaderState(lp.height > headerHeight ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            headerText.setText("正在刷新...");
        } else if (state == STATE_READY) {
            headerText.setText("松开刷新数据");
        } else {
            headerText.setText("下拉刷新");
        }
    }

    private void setFooterPull(int pull) {
        footerPull = Math.max(0, pull);
        // The pull is applied as the footer's bottom padding, so the list's end grows.
        footerView.setPadding(0, 0, 0, footerPull);
        if (!loading && !loadFinish) {
            // READY needs a pull strictly above loadMoreDelta, which is 100 px at density 2.
            setFooterState(footerPull > loadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            footerText.setText("正在加载...");
        } else if (loadFinish) {
            footerText.setText("没有更多数据了");
        } else if (state == STATE_READY) {
            footerText.setText("松开载入更多");
        } else {
            footerText.setText("查看更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a move arrives after a reset without a new down, so that move's delta
        // is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only while row 0 is first visible and it is either already open
                // or the finger moves down, so a drag in the middle of the list just scrolls.
                // Dividing by 1.8 damps the pull: a 90 px drag adds 50 px. setSelection(0) keeps
                // the list pinned to the top.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / 1.8f));
                    setSelection(0);
                } else if (pullLoadEnable && !loading && !loadFinish && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // At the last row, an upward move (negative deltaY) adds to the pull: 90 px up
                    // adds 50.
                    setFooterPull((int) (footerPull - deltaY / 1.8f));
                }
                break;
            // Up, cancel and every other action count as a release.
            default:
                lastY = -1;
                if (!refreshing && getHeaderVisibleHeight() > 0) {
                    // Refreshes only if the header is strictly above headerHeight; otherwise it
                    // collapses to 0.
                    if (pullRefreshEnable && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (footerPull > 0) {
                    // The decision is read before setFooterPull(0) clears footerPull.
                    boolean load = footerPull > loadMoreDelta;
                    setFooterPull(0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        // Every event still goes to ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Receives the pull-to-refresh and load-more events.
     */
    public interface IXListViewListener {
        /**
         * Called from startRefresh after the header shows loading at headerHeight. Finish it with
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called from startLoadMore once the footer shows loading. Finish it with stopLoadMore,
         * and call setLoadFinish when there is no more data.
         */
        void onLoadMore();
    }
}
