// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): a container whose own
// panel covers its content while loading, empty or failed (with a retry button), and is hidden for normal data.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WDLoadingLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(Object model);
    }

    public interface LoadingCallback {
        void onLoading();
    }

    public static class LoadingState {
        final int kind;
        String errorContent;

        private LoadingState(int kind) {
            this.kind = kind;
        }

        public static LoadingState loading() {
            return new LoadingState(0);
        }

        public static LoadingState normal() {
            return new LoadingState(1);
        }

        public static LoadingState empty() {
            return new LoadingState(2);
        }

        public static LoadingState error() {
            return new LoadingState(3);
        }

        public LoadingState setErrorContent(String content) {
            errorContent = content;
            return this;
        }
    }

    private final LinearLayout mPanel;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final Button mRetry;
    private OnRetryListener mRetryListener;

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setGravity(Gravity.CENTER);
        mPanel.setBackgroundColor(Color.WHITE);
        mPanel.setClickable(true);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(Color.DKGRAY);
        mRetry = new Button(context);
        mRetry.setText("重试");
        mRetry.setOnClickListener(v -> {
            showLoading();
            if (mRetryListener != null) {
                mRetryListener.onRetry(null);
            }
        });
        mPanel.addView(mProgress);
        mPanel.addView(mText);
        mPanel.addView(mRetry);
        mPanel.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringPanelToFront();
    }

    private void bringPanelToFront() {
        if (mPanel.getParent() == null) {
            addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mPanel.bringToFront();
    }

    private void showPanel(boolean progress, String text, boolean retry) {
        bringPanelToFront();
        mPanel.setVisibility(VISIBLE);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
        mText.setVisibility(text == null ? GONE : VISIBLE);
        mText.setText(text);
        mRetry.setVisibility(retry ? VISIBLE : GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        showPanel(true, null, false);
    }

    public void showLoading(LoadingCallback callback) {
        showLoading();
        if (callback != null) {
            callback.onLoading();
        }
    }

    public void showNormal() {
        mPanel.setVisibility(GONE);
    }

    public void showData() {
        showNormal();
    }

    public void showError(String message) {
        showPanel(false, message == null ? "加载失败" : message, true);
    }

    public void showRetry() {
        showError(null);
    }

    public void showTextMessage(String message) {
        showPanel(false, message, false);
    }

    public void updateLoadingState(LoadingState state) {
        switch (state.kind) {
            case 0:
                showLoading();
                break;
            case 1:
                showNormal();
                break;
            case 2:
                showPanel(false, state.errorContent == null ? "暂无数据" : state.errorContent, false);
                break;
            default:
                showError(state.errorContent);
                break;
        }
    }
}
