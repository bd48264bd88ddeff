/*
 * Builds a horizontal row of two texts, left and right, from either the BaseItemView XML
 * attributes or two strings passed in code. Each constructor goes through initView, which inflates
 * the children, applies any attributes, and then, when no attributes were given, puts in the
 * constructor strings. The TextViews are exposed to callers, who can replace both strings with
 * setText.
 */
package com.bralarex.framework.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;

public class TextItemView extends LinearLayout {

    private TextView rightText;
    private TextView text;

    private Context mContext;
    private String text1;

    private String text2;


    /**
     * Stores the strings before initView runs, because initView reads them once it has finished
     * with the attributes.
     */
    public TextItemView(Context context, String text1, String text2) {
        super(context);
        this.text1 = text1;
        this.text2 = text2;
        initView(context, null);

    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Padding is in raw pixels, so its visual size varies with screen density.
        setPadding(10, 10, 10, 10);
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        // Inflating into this view returns this view, so the children are looked up inside the
        // row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_text, this);
        rightText = (TextView) view.findViewById(R.id.right_text);
        text = (TextView) view.findViewById(R.id.left_text);
        // With null attrs, the array holds no values from XML, so both texts become null before
        // the constructor strings are applied.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseItemView);
        initText(ta);
        initRightText(ta);
        // texts passed to the constructor apply only when no XML attributes were given
        if (attrs == null) {
            setText(text1, text2);
        }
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
        // Sets null when the attribute is absent, clearing the left text.
        text.setText(ta.getString(R.styleable.BaseItemView_text));

        float size = ta.getDimensionPixelSize(R.styleable.BaseItemView_textSize, 0);
        if (size != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    protected void initRightText(final TypedArray ta) {
        // Shares textHint with the left text, so a hint set in XML shows on both.
        int textHint = ta.getResourceId(R.styleable.BaseItemView_textHint, 0);
        if (textHint != 0) {
            rightText.setHint(textHint);
        }
        int textColor = ta.getColor(R.styleable.BaseItemView_rightTextColor, 0);
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
        rightText.setText(ta.getString(R.styleable.BaseItemView_rightText));

        // A zero size is skipped, and any other size is applied in pixels as read.
        float size = ta.getDimensionPixelSize(R.styleable.BaseItemView_rightTextSize, 0);
        if (size != 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    /**
     * Replaces both texts at once, the first string going to the left view and the second to the
     * right.
     */
    public void setText(String text1, String text2) {
        text.setText(text1);
        rightText.setText(text2);
    }


    /**
     * Returns the left TextView itself, not its string.
     */
    public TextView getText1() {

        return text;

    }

    public TextView getText2() {
        return rightText;
    }

}
