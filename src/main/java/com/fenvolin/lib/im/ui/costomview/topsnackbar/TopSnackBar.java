package com.fenvolin.lib.im.ui.costomview.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar shown at the top of a view: a message, an optional action, closing by itself after its
 * duration (-1 short, 0 long, -2 until dismissed).
 */
public class TopSnackBar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final LinearLayout mBarView;
    private final TextView mMessageView;
    private final TextView mActionView;
    private final int mDuration;

    private TopSnackBar(ViewGroup parent, String text, int duration) {
        mParent = parent;
        mDuration = duration;
        mBarView = new LinearLayout(parent.getContext());
        mBarView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        mBarView.setPadding(padding, padding, padding, padding);
        mMessageView = new TextView(parent.getContext());
        mMessageView.setText(text);
        mActionView = new TextView(parent.getContext());
        mActionView.setVisibility(View.GONE);
        mBarView.addView(mMessageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBarView.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TopSnackBar make(View view, String text, int duration) {
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getRootView();
        return new TopSnackBar(parent, text, duration);
    }

    public TopSnackBar setActionTextColor(int color) {
        mActionView.setTextColor(color);
        return this;
    }

    public TopSnackBar setBackGroundColor(int color) {
        mBarView.setBackgroundColor(color);
        return this;
    }

    public TopSnackBar setAction(String text, View.OnClickListener listener) {
        mActionView.setText(text);
        mActionView.setVisibility(View.VISIBLE);
        mActionView.setOnClickListener(listener);
        return this;
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public TextView getActionView() {
        return mActionView;
    }

    public void show() {
        if (mBarView.getParent() != null) {
            return;
        }
        ViewGroup.LayoutParams params = mParent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParent.addView(mBarView, mParent instanceof FrameLayout ? -1 : 0, params);
        if (mDuration != LENGTH_INDEFINITE) {
            mBarView.postDelayed(this::dismiss, mDuration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        if (mBarView.getParent() != null) {
            mParent.removeView(mBarView);
        }
    }
}
