package com.bralarex.framework.widgets.scrolltitle.its;

import android.view.View;

/**
 * Builds the view of one title. The view should use the bar's item width, carry its position as
 * tag and have the bar as click listener.
 */
public interface OnTitleView<T> {
    View initTitleView(T item, int currentPosi);
}
