package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The chat's message list. Scrolling to the top while more may be loaded asks the listener to load
 * earlier messages (once, until {@link #loadComplete()}; {@link #noNeedLoad()} stops it); when scrolling stops, the idle callback
 * gets the visible range after the given delay.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadChatListener {
        void load();

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnScrollStatusIdleCallback {
        void onStatusIdle(int firstVisible, int count);
    }

    private LoadChatListener mLoadChatListener;
    private OnScrollStatusIdleCallback mIdleCallback;
    private int mIdleDelay;
    /** Whether earlier messages may still be loaded. */
    private boolean mNeedLoad = true;
    private boolean mLoading;
    private boolean mNeedLoadStatus = true;
    private TextView mLoadingView;
    private final Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIdleCallback != null) {
                mIdleCallback.onStatusIdle(getFirstVisiblePosition(), getChildCount());
            }
        }
    };

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setLoadChatListener(LoadChatListener listener) {
        mLoadChatListener = listener;
    }

    public void setOnScrollStatusIdleListener(OnScrollStatusIdleCallback callback, int delayMs) {
        mIdleCallback = callback;
        mIdleDelay = delayMs;
    }

    /** Whether a "loading" line is shown above the list while earlier messages load. */
    public void setNeedLoadStatus(boolean needLoadStatus) {
        mNeedLoadStatus = needLoadStatus;
    }

    /** Allows loading again, e.g. after a reconnect. */
    public void resetInit() {
        mNeedLoad = true;
        mLoading = false;
    }

    /** Nothing earlier is left to load. */
    public void noNeedLoad() {
        mNeedLoad = false;
    }

    public void loadComplete() {
        mLoading = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        removeCallbacks(mIdleRunnable);
        if (scrollState == SCROLL_STATE_IDLE) {
            postDelayed(mIdleRunnable, mIdleDelay);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoadChatListener == null) {
            return;
        }
        mLoadChatListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (firstVisibleItem == 0 && totalItemCount > 0 && mNeedLoad && !mLoading
                && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop()) {
            mLoading = true;
            if (mNeedLoadStatus) {
                if (mLoadingView == null) {
                    mLoadingView = new TextView(getContext());
                    mLoadingView.setGravity(Gravity.CENTER);
                    mLoadingView.setText("加载中...");
                    addHeaderView(mLoadingView, null, false);
                }
                mLoadingView.setVisibility(VISIBLE);
            }
            mLoadChatListener.load();
        }
    }
}
