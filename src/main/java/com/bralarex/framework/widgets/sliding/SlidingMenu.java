package com.bralarex.framework.widgets.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a menu view behind the content view. toggle opens the menu on the left by moving the
 * content to the right, leaving the behind offset of it visible, or closes it again. While
 * closed, a swipe to the right starting at the left edge opens it; while open, a touch on the
 * content closes it. It opens and closes at once, without sliding; the scroll scale and fade
 * degree are kept but have no visible effect then.
 */
public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private View menu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private int shadowWidth;
    private float behindScrollScale;
    private float fadeDegree;
    private Drawable shadowDrawable;
    private CanvasTransformer behindCanvasTransformer;
    private boolean open;
    private boolean tracking;
    private float downX;
    private final int touchMargin;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchMargin = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called by SlidingActivity with the activity's content view.
     */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view);
    }

    /**
     * Called by SlidingActivity with the menu view; it is drawn below the content.
     */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        addView(view, 0);
    }

    /**
     * Opens the menu if it is closed, else closes it.
     */
    public void toggle() {
        open = !open;
        if (menu != null) {
            menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Only LEFT is supported.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * With TOUCHMODE_MARGIN a swipe from the left edge opens the menu; other values turn that off.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * false turns off opening and closing by touch; toggle still works.
     */
    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    /**
     * Width of the content left visible while the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /**
     * Drawn at the left edge of the content while the menu is open.
     */
    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * Applied to the canvas of the menu each time it is drawn.
     */
    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindCanvasTransformer = transformer;
        invalidate();
    }

    private int getMenuWidth() {
        return Math.max(0, getMeasuredWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY), exactHeight);
        }
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (menu != null) {
            menu.layout(0, 0, getMenuWidth(), height);
        }
        if (content != null) {
            int left = open ? getMenuWidth() : 0;
            content.layout(left, 0, left + width, height);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == menu && behindCanvasTransformer != null) {
            canvas.save();
            behindCanvasTransformer.transformCanvas(canvas, open ? 1f : 0f);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (open && shadowDrawable != null && content != null) {
            shadowDrawable.setBounds(content.getLeft() - shadowWidth, 0, content.getLeft(), getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean onContent(MotionEvent ev) {
        return content != null && ev.getX() >= content.getLeft();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                tracking = !open && touchModeAbove == TOUCHMODE_MARGIN && downX <= touchMargin;
                return open && onContent(ev);
            case MotionEvent.ACTION_MOVE:
                return tracking && ev.getX() - downX > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                tracking = !open && touchModeAbove == TOUCHMODE_MARGIN && downX <= touchMargin;
                return tracking || (open && onContent(ev));
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getX() - downX > touchSlop) {
                    tracking = false;
                    toggle();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (open && !tracking && onContent(ev)) {
                    toggle();
                }
                tracking = false;
                return true;
            default:
                tracking = false;
                return true;
        }
    }

    /**
     * Changes the canvas the menu is drawn on; percentOpen is 0 when closed and 1 when open.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }
}
