// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): a container that calls its
// listener when its content is pulled down at the top (PULL_FROM_START) or scrolled to the end (PULL_FROM_END).
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public abstract class WdPullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    protected final T mContentView;
    protected Mode mMode = Mode.PULL_FROM_START;
    protected OnRefreshListener mRefreshListener;
    protected boolean mRefreshing;
    private final int mPullDistance;
    private float mDownY;

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = createContentView(context);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    protected abstract T createContentView(Context context);

    /** Whether the content shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    public View getContentView() {
        return mContentView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    protected boolean pullStartEnabled() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    protected boolean pullEndEnabled() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    /** A refresh by pull-down starts. */
    protected void onPullDown() {
        mRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullStartEnabled() && !mRefreshing
                && isReadyForPullStart() && ev.getY() - mDownY > mPullDistance) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullStartEnabled() && !mRefreshing
                && ev.getY() - mDownY > mPullDistance) {
            onPullDown();
        }
        return true;
    }
}
