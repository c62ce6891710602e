package com.fenvolin.lib.im.ui.costomview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more trigger for a RecyclerView: when the list is scrolled to its last row while loading is
 * allowed ({@code setLoading(1)}), the listener is called once until the caller sets the state again
 * (0: nothing more to load, 1: more can be loaded).
 */
public class LoadHelper extends RecyclerView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private static final int STATE_LOADING = 2;
    private int mLoading;
    private OnLoadListener mOnLoadListener;

    public LoadHelper(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    public void setLoading(int loading) {
        mLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (mLoading != 1 || dy <= 0 || !(lm instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            mLoading = STATE_LOADING;
            if (mOnLoadListener != null) {
                mOnLoadListener.onLoad();
            }
        }
    }
}
