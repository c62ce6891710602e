package com.jalnelix.android.wdb.im.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;

public class IMBaseDialog extends DialogFragment {
    /**
     * 宽度，取值在(0, 1]时为屏幕宽度的比例，否则为像素值，默认为1f
     */
    public float widthValue = 1f;
    /**
     * 高度和屏幕的比例, 默认wrap content
     */
    public float heightRatio = -1f;

    /**
     * 最大高度和屏幕高度的比例
     */
    public float maxHeightRatio;

    /**
     * 窗口DecorView的左上右下补白
     */
    public int[] padding;

    /**
     * 不为0时设置为窗口的systemUiVisibility
     */
    public int systemUiVisibility;

    /**
     * 点击外部是否可以关闭
     */
    public boolean cancelableOnTouchOutside = true;

    /**
     * 是否可以被返回键退出
     */
    public boolean cancelable = true;

    public int gravity = Gravity.CENTER;

    public float dimAmount = 1f;
    /**
     * 在x轴上的偏移
     */
    public int offsetX;
    /**
     * 在y轴上的偏移
     */
    public int offsetY;
    /**
     * 窗口动画
     */
    public int windowAnimations = R.style.wdb_im_DialogStyle;

    /**
     * 后面的是否变暗
     */
    public boolean dimBehind = true;

    private ViewTreeObserver.OnGlobalLayoutListener maxHeightListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        if (getView() != null && maxHeightRatio > 0f) {
            if (maxHeightListener != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(maxHeightListener);
            }
            maxHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = getView().getHeight();
                    int maxHeight = (int) (maxHeightRatio * AppUtil.getScreenHeight(getContext()));
                    if (height > maxHeight) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight);
                        getView().setLayoutParams(layoutParams);
                    }
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(maxHeightListener);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            applyWindowParams(dialog);
            if (systemUiVisibility != 0) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        super.onStart();
        if (dialog != null && systemUiVisibility != 0) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void applyWindowParams(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        int vw = AppUtil.getScreenWidth(getContext());
        int vh = AppUtil.getScreenHeight(getContext());
        // 宽度
        if (widthValue > 0f && widthValue <= 1f) {
            params.width = (int) (widthValue * vw);
        } else {
            params.width = (int) widthValue;
        }
        // 高度
        if (heightRatio > 0f && heightRatio <= 1f) {
            params.height = (int) (heightRatio * vh);
        }
        params.gravity = gravity;
        params.x = offsetX;
        params.y = offsetY;
        if (padding != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        } else {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        window.setAttributes(params);
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations);
        }
        // 背景变暗
        if (dimBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }
}
