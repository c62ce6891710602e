// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe, not served): a row whose surface view (its last
// child) slides aside by a horizontal drag to show the view behind it (the drag view), which stays in place.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown }

    public enum DragEdge { Right }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private View mDragView;
    private boolean mClickToClose;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The drag view lies under the surface whatever the mode; LayDown is the only mode used. */
    public void setShowMode(ShowMode mode) {
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void addDrag(DragEdge edge, View child) {
        mDragView = child;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        View drag = mDragView != null ? mDragView : (getChildCount() > 1 ? getChildAt(0) : null);
        return drag == null ? 0 : drag.getWidth();
    }

    private void open() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(-getDragDistance());
        if (!mOpen) {
            mOpen = true;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        mOpen = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // a tap on the surface of an open row closes it instead of clicking the surface
                return mOpen && mClickToClose && ev.getX() < getSurfaceView().getRight() + getSurfaceView().getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return false;
        }
    }

    /** A horizontal move beyond the touch slop starts a drag. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        mDragging = mSwipeEnabled && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
        if (mDragging && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        int distance = getDragDistance();
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startsDrag(ev)) {
                    float start = mOpen ? -distance : 0;
                    surface.setTranslationX(Math.max(-distance, Math.min(0, start + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && surface.getTranslationX() < -distance / 2f) {
                    open();
                } else if (mDragging || mOpen) {
                    // a drag not far enough, or a tap on an open row (click to close), closes it
                    close();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
