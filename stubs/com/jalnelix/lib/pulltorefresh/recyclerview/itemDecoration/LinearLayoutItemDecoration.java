// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): a divider line under each row.
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mDivideHeight = 1;
    private int mLeftMargin;

    public LinearLayoutItemDecoration(Context context) {
        mPaint.setColor(Color.LTGRAY);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setDivideHeight(int height) {
        mDivideHeight = height;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivideHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + mLeftMargin, top, right, top + mDivideHeight, mPaint);
        }
    }
}
