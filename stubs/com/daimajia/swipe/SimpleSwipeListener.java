// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe, not served): a SwipeListener to override in part.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
