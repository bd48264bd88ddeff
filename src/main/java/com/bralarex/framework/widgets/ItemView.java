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

/**
 * A row with an optional left image, a main text and a right text, all styled from the
 * BaseItemView attributes.
 */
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
     * Child views are created only by the constructors that take attributes; after this one the
     * view fields stay null.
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

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflating with this as root attaches the layout's children here, so the lookups below
        // search them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item, this);
        imLeft = (ImageView) view.findViewById(R.id.base_leftImage);
        rightText = (TextView) view.findViewById(R.id.base_rightText);
        text = (TextView) view.findViewById(R.id.base_text);
        // Every init method reads from this array, so recycling waits until all three have run.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseItemView);
        initText(ta);
        initLeftImage(ta);
        initRightText(ta);
        ta.recycle();
    }


    // numbers below are attribute indices within R.styleable.BaseItemView
    protected void initText(final TypedArray ta) {
        // Index 0 is also read by initRightText, so both texts get the same hint.
        int textHint = ta.getResourceId(0, 0);
        if (textHint != 0) {
            text.setHint(textHint);
        }
        // A colour value of 0 counts as unset, so fully transparent text cannot be chosen here.
        int textColor = ta.getColor(4, 0);
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        text.setText(ta.getString(2));

        // The size is already converted to pixels, so it is applied in PX to avoid scaling it
        // twice.
        float size = ta.getDimensionPixelSize(3, 0);
        if (size != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    protected void initRightText(final TypedArray ta) {
        int textHint = ta.getResourceId(0, 0);
        if (textHint != 0) {
            rightText.setHint(textHint);
        }
        int textColor = ta.getColor(15, 0);
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
        rightText.setText(ta.getString(13));

        float size = ta.getDimensionPixelSize(14, 0);
        if (size != 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    protected void initLeftImage(final TypedArray ta) {
        boolean isShow = ta.getBoolean(5, true);
        setLeftVisibility(isShow);
        int src = ta.getResourceId(6, 0);
        if (src != 0) {
            imLeft.setImageResource(src);
        }
        int bg = ta.getResourceId(7, 0);
        if (bg != 0) {
            imLeft.setBackgroundResource(bg);
        }

    }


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


    public String getString() {

        return text.getText().toString();
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

}
