// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the RecyclerView inside WdRecyclerView.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ReportRecycleView extends RecyclerView {
    public ReportRecycleView(Context context) {
        super(context);
    }
}
