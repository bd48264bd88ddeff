// Stand-in for the AndroidSwipeLayout library class com.daimajia.swipe.SimpleSwipeListener. Only the
// members the app calls.
package com.daimajia.swipe;

/**
 * SwipeListener with empty callbacks; override the ones needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
