// Stand-in for the AndroidSwipeLayout library class com.daimajia.swipe.util.Attributes (not served
// by any registry the build uses). Only the members the app calls.
package com.daimajia.swipe.util;

/**
 * Swipe list settings.
 */
public class Attributes {

    /** Single keeps at most one row open; Multiple lets several stay open. */
    public enum Mode {
        Single, Multiple
    }
}
