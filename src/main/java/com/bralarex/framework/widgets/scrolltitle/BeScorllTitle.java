package com.bralarex.framework.widgets.scrolltitle;

import java.io.Serializable;

/**
 * An item shown as one title of a ScrollTitleBar. It has no fields, so Gson subclasses can name
 * theirs freely.
 */
public abstract class BeScorllTitle implements Serializable {

    public abstract String getTitle();
}
