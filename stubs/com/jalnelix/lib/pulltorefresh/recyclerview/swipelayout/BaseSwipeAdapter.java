// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): an adapter whose rows are
// SwipeLayouts, kept by an item manager so that one open row can close the others.
package com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout;

import com.daimajia.swipe.util.Attributes;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;

public abstract class BaseSwipeAdapter<T> extends BaseQuickAdapter<T> {
    protected SwipeItemMangerImplHelper mItemManger = new SwipeItemMangerImplHelper(this);

    /** The id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** The number of data rows (footers not counted). */
    public int getCount() {
        return mData.size();
    }

    /** Removes the data row at position. */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
