package com.fenvolin.lib.im.ui.costomview.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;

import java.util.List;

/**
 * A row of an {@link AbsAdapter}: inflates its layout, finds its views in
 * {@link #onViewCreated(View)} (called by the adapter once the holder is built) and binds an item.
 * {@link #sendMessage(String)} hands a row event to the adapter's message handler.
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    private AbsAdapter<T> mAdapter;
    private T mItem;

    public ItemViewHolder(Context context, RecyclerView parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    protected abstract void onViewCreated(View itemView);

    protected abstract void onBindViewHolder(int position, T item);

    public void bind(AbsAdapter<T> adapter, int position, T item) {
        mAdapter = adapter;
        mItem = item;
        onBindViewHolder(position, item);
    }

    public void create() {
        onViewCreated(itemView);
    }

    public List<T> getDataSet() {
        return mAdapter.getDataSet();
    }

    protected void sendMessage(String key) {
        sendMessage(key, null);
    }

    protected void sendMessage(String key, Bundle data) {
        if (mAdapter != null) {
            mAdapter.dispatchMessage(key, getAdapterPosition(), mItem, data);
        }
    }
}
