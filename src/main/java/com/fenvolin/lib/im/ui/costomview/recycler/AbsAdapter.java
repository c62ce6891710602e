package com.fenvolin.lib.im.ui.costomview.recycler;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * RecyclerView adapter over a list: the {@link ViewHolderCreator} names the holder class of each
 * view type, which is built through its (Context, RecyclerView) constructor.
 */
public class AbsAdapter<T> extends RecyclerView.Adapter<ItemViewHolder<T>> {

    public interface MessageHandler<T> {
        void handlerMessage(String key, int position, T item, Bundle data);
    }

    public interface OnItemClickListener<T> {
        boolean onItemClick(int viewType, T item);
    }

    protected Context mContext;
    protected MessageHandler<T> mMessageHandler;
    private final ViewHolderCreator<T> mCreator;
    private final List<T> mDataSet;
    private OnItemClickListener<T> mOnItemClickListener;

    public AbsAdapter(Context context, ViewHolderCreator<T> creator, List<T> dataSet) {
        mContext = context;
        mCreator = creator;
        mDataSet = dataSet;
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void dispatchMessage(String key, int position, T item, Bundle data) {
        if (mMessageHandler != null) {
            mMessageHandler.handlerMessage(key, position, item, data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mCreator.getItemViewType(position, mDataSet.get(position));
    }

    @NonNull
    @Override
    public ItemViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            Constructor<? extends ItemViewHolder<T>> constructor = mCreator.getItemViewHolder(viewType)
                    .getDeclaredConstructor(Context.class, RecyclerView.class);
            constructor.setAccessible(true);
            ItemViewHolder<T> holder = constructor.newInstance(mContext, (RecyclerView) parent);
            holder.create();
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create holder for view type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder<T> holder, int position) {
        final T item = mDataSet.get(position);
        holder.bind(this, position, item);
        final int viewType = holder.getItemViewType();
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(viewType, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }
}
