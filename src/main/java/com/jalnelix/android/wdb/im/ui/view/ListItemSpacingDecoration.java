package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * Puts a gap of the given dp between neighbouring items of a horizontal list (none before the first).
 */
public class ListItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ListItemSpacingDecoration(Context context, int spacingDp) {
        spacing = AppUtil.DensityUtil.dip2px(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing;
        }
    }
}
