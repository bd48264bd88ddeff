package com.bralarex.framework.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Small view animations built in code.
 */
public class AnimUtil {

    /**
     * Half turn of an arrow icon that stays where it ends. isUnder is the state before the flip:
     * true turns from 0 to 180 degrees, false turns back from 180 to 360.
     */
    public static Animation startAnimation(boolean isUnder) {
        float from = isUnder ? 0f : 180f;
        RotateAnimation animation = new RotateAnimation(from, from + 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }
}
