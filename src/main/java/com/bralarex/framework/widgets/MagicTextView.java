/*
 * Displays a number that counts up from zero with an animation. The animator drives the "number"
 * property, so each frame goes through setNumber, which stores the value and shows it as text
 * formatted by ParseUtil.
 */
package com.bralarex.framework.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.bralarex.framework.text.ParseUtil;

public class MagicTextView extends TextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    int duration = 1500;


    public void showNumberWithAnimation(float number) {
        // The property name is resolved to setNumber(float), which gets values from 0 to the
        // target over duration milliseconds, easing in and out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "number", 0, number);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }


    float number;

    /**
     * Returns the stored float, widened to double.
     */
    public double getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
        setText(new ParseUtil().getFloat(number));
    }
}
