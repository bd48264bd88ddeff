// Stand-in for the AndroidSwipeLayout library class com.daimajia.swipe.SwipeLayout. Only the members
// the app and the stand-in BaseSwipeAdapter call.
package com.daimajia.swipe;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of two children: the first (the view beneath) sits at the right edge, the last (the
 * surface) covers it. Dragging the surface left, or open(), slides it aside by the width of the
 * view beneath; dragging back, a tap, or close() covers it again. A tap on a closed row clicks its
 * item in the enclosing list.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only onOpen and onClose here; the library's SwipeListener also declares start, update and
     * hand-release callbacks.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private DoubleClickListener doubleClickListener;
    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX, downY, startOffset;
    private long lastTap;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Sets the surface aside at once, whereas the library's open() with no arguments animates it.
     */
    public void open() {
        setOffset(openWidth());
        if (!opened) {
            opened = true;
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        setOffset(0);
        if (opened) {
            opened = false;
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                l.onClose(this);
            }
        }
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int openWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void setOffset(float offset) {
        if (getChildCount() > 0) {
            surface().setTranslationX(-offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View beneath = getChildAt(0);
            int r = right - left - getPaddingRight();
            // The view beneath is always pinned to the right edge here, while the library lets it
            // sit on any drag edge.
            beneath.layout(r - beneath.getMeasuredWidth(), beneath.getTop(), r, beneath.getBottom());
        }
        setOffset(opened ? openWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float offset = Math.max(0, Math.min(openWidth(), startOffset - (ev.getX() - downX)));
                    setOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else {
                    tap(ev);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                return true;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        startOffset = opened ? openWidth() : 0;
    }

    /** A horizontal move past the touch slop starts a drag and keeps the list from scrolling. */
    private boolean checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /** Opens when the surface is more than half way aside, else closes. */
    private void settle() {
        if (-surface().getTranslationX() > openWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    private void tap(MotionEvent ev) {
        long now = SystemClock.uptimeMillis();
        if (doubleClickListener != null && now - lastTap < ViewConfiguration.getDoubleTapTimeout()) {
            lastTap = 0;
            doubleClickListener.onDoubleClick(this, ev.getX() < surface().getRight() + surface().getTranslationX());
            return;
        }
        lastTap = now;
        if (opened) {
            close();
            return;
        }
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
