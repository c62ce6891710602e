// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): a list adapter over a data
// list, with footer views after the rows and a row click listener.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int FOOTER_TYPE_BASE = 0x10000;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    protected List<T> mData = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private OnRecyclerViewItemClickListener mItemClickListener;

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getContentCount() {
        return mData.size();
    }

    public void addFooterView(View footer) {
        if (!mFooterViews.contains(footer)) {
            mFooterViews.add(footer);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        if (mFooterViews.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    public void removeAllFooterView() {
        if (!mFooterViews.isEmpty()) {
            mFooterViews.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int content = getContentCount();
        return position < content ? getDefItemViewType(position) : FOOTER_TYPE_BASE + position - content;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE_BASE) {
            View footer = mFooterViews.get(viewType - FOOTER_TYPE_BASE);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new BaseViewHolder(footer);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position >= getContentCount()) {
            return;
        }
        convert(holder, mData.get(position), position);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }
}
