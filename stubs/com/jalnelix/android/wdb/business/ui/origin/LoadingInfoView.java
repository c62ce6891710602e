// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): a centred loading spinner.
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingInfoView extends FrameLayout {
    private final ProgressBar mProgress;

    public LoadingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        mProgress.setVisibility(VISIBLE);
    }

    public void dimissLoading() {
        mProgress.setVisibility(GONE);
    }
}
