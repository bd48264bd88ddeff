/*
 * Provides a full-width row with an optional left icon, a main text and a right text, all
 * configured from the BaseItemView XML attributes. The layout-aware constructors inflate the row
 * into this view, keep references to its three children, then read attributes in order: main text,
 * left image, right text. Each attribute applies only when given a non-zero value, so layout
 * defaults stand otherwise. After construction, callers toggle visibility and read the shown
 * strings.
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

public class ItemView extends RelativeLayout {

    private ImageView imLeft;
    private TextView rightText;
    private TextView text;

    private Context mContext;

    public ImageView getImLeft() {
        return imLeft;
    }

    public void setImLeft(ImageView imLeft) {
        this.imLeft = imLeft;
    }




    public TextView getText() {
        return text;
    }

    public void setText(TextView text) {
        this.text = text;
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setRightText(TextView rightText) {
        this.rightText = rightText;
    }

    /**
     * Skips initView, so no layout is inflated and the child fields stay null unless a caller sets
     * them through the setters.
     */
    public ItemView(Context context) {
        super(context);

    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

    }

    /**
     * Sets its own layout params to match the parent's width and wrap content, before the children
     * are inflated.
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflating with this as the root attaches the children and returns this view, so
        // findViewById searches the newly added children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item, this);
        imLeft = (ImageView) view.findViewById(R.id.base_leftImage);
        rightText = (TextView) view.findViewById(R.id.base_rightText);
        text = (TextView) view.findViewById(R.id.base_text);
        // The same TypedArray is shared by the three init methods and recycled only after all of
        // them have read it.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseItemView);
        initText(ta);
        initLeftImage(ta);
        initRightText(ta);
        ta.recycle();
    }


    /**
     * Zero is the "not set" value for each attribute, so a color that resolves to zero cannot be
     * applied this way.
     */
    protected void initText(final TypedArray ta) {
        // textHint is also read by initRightText, so both texts get the same hint.
        int textHint = ta.getResourceId(R.styleable.BaseItemView_textHint, 0);
        if (textHint != 0) {
            text.setHint(textHint);
        }
        int textColor = ta.getColor(R.styleable.BaseItemView_textColor, 0);
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        // Always called, so a missing text attribute passes null and leaves the text empty.
        text.setText(ta.getString(R.styleable.BaseItemView_text));

        // The size is read as whole pixels, and the pixel unit keeps setTextSize from scaling it
        // again.
        float size = ta.getDimensionPixelSize(R.styleable.BaseItemView_textSize, 0);
        if (size != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    /**
     * Reads the right-side color, text and size attributes, and follows the same zero-means-unset
     * rule as initText.
     */
    protected void initRightText(final TypedArray ta) {
        int textHint = ta.getResourceId(R.styleable.BaseItemView_textHint, 0);
        if (textHint != 0) {
            rightText.setHint(textHint);
        }
        int textColor = ta.getColor(R.styleable.BaseItemView_rightTextColor, 0);
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
        rightText.setText(ta.getString(R.styleable.BaseItemView_rightText));

        float size = ta.getDimensionPixelSize(R.styleable.BaseItemView_rightTextSize, 0);
        if (size != 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    protected void initLeftImage(final TypedArray ta) {
        // Defaults to true, so the icon shows unless the layout sets showLeftImage to false.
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
     * GONE takes the view out of the layout, so the remaining views can take its space.
     */
    public void setRightVisibility(boolean isViews) {
        if (isViews) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setLeftVisibility(boolean isViews) {
        if (isViews) {
            imLeft.setVisibility(View.VISIBLE);
        } else {
            imLeft.setVisibility(View.GONE);
        }

    }


    /**
     * Returns the current main text, including any edits made after inflation, and returns an
     * empty string when it is unset.
     */
    public String getString() {

        return text.getText().toString();
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

}
