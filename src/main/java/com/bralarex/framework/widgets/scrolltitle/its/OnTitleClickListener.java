package com.bralarex.framework.widgets.scrolltitle.its;

/**
 * Told which title of a ScrollTitleBar was clicked.
 */
public interface OnTitleClickListener {
    void titleOnClickListener(int position);
}
