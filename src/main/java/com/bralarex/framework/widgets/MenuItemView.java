/*
 * Builds a menu row with a left icon, a main text, an optional right icon and a divider line,
 * configured from the BaseItemView XML attributes. The layout-aware constructors inflate the row
 * into this view, look up the four children, then apply attributes in order: text, left image,
 * right image, line. Image, background and text attributes take effect only when non-zero, and the
 * visibility defaults show the left icon and the line but hide the right icon. Callers can later
 * toggle each part or read the text.
 */
package com.bralarex.framework.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;

public class MenuItemView extends RelativeLayout {

    private ImageView imLeft;
    private ImageView imRight;
    private View line;
    private TextView text;

    private Context mContext;

    public ImageView getImLeft() {
        return imLeft;
    }

    public void setImLeft(ImageView imLeft) {
        this.imLeft = imLeft;
    }

    public ImageView getImRight() {
        return imRight;
    }

    public void setImRight(ImageView imRight) {
        this.imRight = imRight;
    }

    /**
     * Skips initView, so the child fields stay null and the visibility methods cannot be used on
     * an instance built this way.
     */
    public MenuItemView(Context context) {
        super(context);

    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;

        // With attachToRoot true, the children are added to this view, so the later findViewById
        // calls run on this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_menu,
                this, true);

        imLeft = (ImageView) findViewById(R.id.base_leftImage);
        imRight = (ImageView) findViewById(R.id.base_rightImage);
        text = (TextView) findViewById(R.id.base_text);
        line = findViewById(R.id.base_line);
        // Reads all four init steps from one TypedArray, which is recycled only once they are
        // done.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseItemView);
        initText(ta);
        initLeftImage(ta);
        initRightImage(ta);
        initLine(ta);
        ta.recycle();
    }


    protected void initText(final TypedArray ta) {
        int textHint = ta.getResourceId(R.styleable.BaseItemView_textHint, 0);
        if (textHint != 0) {
            text.setHint(textHint);
        }
        int textColor = ta.getColor(R.styleable.BaseItemView_textColor, 0);
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        // Runs even without the attribute, setting null and so clearing any text from the layout.
        text.setText(ta.getString(R.styleable.BaseItemView_text));

        // A size of zero counts as unset, and a set size is applied in raw pixels to avoid a
        // second conversion.
        float size = ta.getDimensionPixelSize(R.styleable.BaseItemView_textSize, 0);
        if (size != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    protected void initRightImage(final TypedArray ta) {
        // Defaults to false, unlike the left image and the line, so the right icon appears only
        // when showRightImage is true.
        boolean isShow = ta.getBoolean(R.styleable.BaseItemView_showRightImage, false);
        setRightVisibility(isShow);
        int src = ta.getResourceId(R.styleable.BaseItemView_rightImage, 0);
        if (src != 0) {
            imRight.setImageResource(src);
        }
        int bg = ta.getResourceId(R.styleable.BaseItemView_rightImageBackground, 0);
        if (bg != 0) {
            imRight.setBackgroundResource(bg);
        }

    }

    /**
     * The line is shown by default, and its background changes only when lineBackground names a
     * resource.
     */
    protected void initLine(final TypedArray ta) {
        boolean isShow = ta.getBoolean(R.styleable.BaseItemView_showLine, true);
        setLineVisibility(isShow);
        int bg = ta.getResourceId(R.styleable.BaseItemView_lineBackground, 0);
        if (bg != 0) {
            line.setBackgroundResource(bg);
        }
    }

    /**
     * Shows the icon unless showLeftImage is false, then applies the image and background only
     * when each resource id is non-zero.
     */
    protected void initLeftImage(final TypedArray ta) {
        boolean isShow = ta.getBoolean(R.styleable.BaseItemView_showLeftImage, true);
        setLeftVisibility(isShow);
        int src = ta.getResourceId(R.styleable.BaseItemView_leftImage, 0);
        if (src != 0) {
            imLeft.setImageResource(src);
        }
        int bg = ta.getResourceId(R.styleable.BaseItemView_leftImageBackground, 0);
        if (bg != 0) {
            imLeft.setBackgroundResource(bg);
        }

    }


    /**
     * GONE rather than INVISIBLE, so a hidden right icon takes no space in the row.
     */
    public void setRightVisibility(boolean isViews) {
        if (isViews) {
            imRight.setVisibility(View.VISIBLE);
        } else {
            imRight.setVisibility(View.GONE);
        }
    }


    public void setLeftVisibility(boolean isViews) {
        if (isViews) {
            imLeft.setVisibility(View.VISIBLE);
        } else {
            imLeft.setVisibility(View.GONE);
        }

    }

    public void setLineVisibility(boolean isViews) {
        if (isViews) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the live text, so it reflects any setText calls made after construction.
     */
    public String getTextStr() {
        return text.getText().toString();
    }


}
