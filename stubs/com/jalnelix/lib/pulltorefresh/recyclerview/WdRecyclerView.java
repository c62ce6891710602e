// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): a vertical list with
// pull-down refresh, automatic loading of the next page at its end, and footer views.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;

public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {
    private final LinearLayoutItemDecoration mDefaultDecoration;
    private boolean mAutoLoading;
    private boolean mAutoLoadingPaused;

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView.setLayoutManager(new LinearLayoutManager(context));
        mDefaultDecoration = new LinearLayoutItemDecoration(context);
        mContentView.addItemDecoration(mDefaultDecoration);
        mContentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    startAutoLoading();
                }
            }
        });
    }

    @Override
    protected ReportRecycleView createContentView(Context context) {
        return new ReportRecycleView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !mContentView.canScrollVertically(-1);
    }

    @Override
    protected void onPullDown() {
        // a refresh loads from the first page, so loading at the end may start again
        mAutoLoadingPaused = false;
        super.onPullDown();
    }

    private void startAutoLoading() {
        if (!pullEndEnabled() || mAutoLoading || mAutoLoadingPaused || mRefreshing || mRefreshListener == null) {
            return;
        }
        mAutoLoading = true;
        mRefreshListener.onPullUpToRefresh();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mContentView.setAdapter(adapter);
    }

    public void removeDefaultItemDecoration() {
        mContentView.removeItemDecoration(mDefaultDecoration);
    }

    /** The next page has loaded: loading at the end may start again. */
    public void onAutoLoadingFinish() {
        mAutoLoading = false;
    }

    /** There is no next page: no loading at the end until the next pull-down refresh. */
    public void pauseAutoLoading() {
        mAutoLoading = false;
        mAutoLoadingPaused = true;
    }

    public void addFooterView(View footer) {
        if (mContentView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter<?>) mContentView.getAdapter()).addFooterView(footer);
        }
    }

    public void removeFooterView(View footer) {
        if (mContentView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter<?>) mContentView.getAdapter()).removeFooterView(footer);
        }
    }
}
