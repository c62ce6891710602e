package com.fenvolin.lib.im.ui.costomview.recycler.holders.creator;

import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;

/**
 * Tells {@link com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter} which holder class serves a
 * row's view type.
 */
public interface ViewHolderCreator<T> {

    int getItemViewType(int position, T item);

    Class<? extends ItemViewHolder<T>> getItemViewHolder(int viewType);
}
