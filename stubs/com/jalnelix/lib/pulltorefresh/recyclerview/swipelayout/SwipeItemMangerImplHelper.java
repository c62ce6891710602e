// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): keeps the bound rows'
// SwipeLayouts and closes them.
package com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.LinkedHashSet;
import java.util.Set;

public class SwipeItemMangerImplHelper {
    private final BaseSwipeAdapter<?> mAdapter;
    private final Set<SwipeLayout> mLayouts = new LinkedHashSet<>();
    private Attributes.Mode mMode;

    public SwipeItemMangerImplHelper(BaseSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void bindView(View itemView, int position) {
        View layout = itemView.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null && itemView instanceof SwipeLayout) {
            layout = itemView;
        }
        if (layout instanceof SwipeLayout && mLayouts.add((SwipeLayout) layout)) {
            ((SwipeLayout) layout).addSwipeListener(opened -> {
                if (mMode == Attributes.Mode.Single) {
                    closeAllExcept(opened);
                }
            });
        }
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : mLayouts) {
            layout.close();
        }
    }

    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : mLayouts) {
            if (layout != except) {
                layout.close();
            }
        }
    }
}
