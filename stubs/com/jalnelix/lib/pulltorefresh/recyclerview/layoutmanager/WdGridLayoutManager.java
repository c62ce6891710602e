// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): a grid layout manager.
package com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class WdGridLayoutManager extends GridLayoutManager {
    public WdGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
