package com.bralarex.framework.widgets.scrolltitle.its;

import android.view.View;

/**
 * Told when a title of a ScrollTitleBar stops or starts being the selected one.
 */
public interface OnScrollTitleListener {
    void lastViewSelect(View view);

    void currentViewSelect(View view);
}
