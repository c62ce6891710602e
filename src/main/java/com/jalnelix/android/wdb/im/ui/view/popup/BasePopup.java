package com.jalnelix.android.wdb.im.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builder of a popup window shown next to an anchor view. Subclasses give the layout in
 * initAttributes and find their views in initViews; build() makes the window.
 */
public abstract class BasePopup<T extends BasePopup<T>> {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutRes;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean backgroundDimEnable;
    private ViewGroup container;

    protected abstract void initAttributes();

    protected abstract void initViews(View contentView, T popup);

    public T setContext(Context context) {
        this.context = context;
        return self();
    }

    public Context getContext() {
        return context;
    }

    public T setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return self();
    }

    public T setBackgroundDimEnable(boolean dim) {
        this.backgroundDimEnable = dim;
        return self();
    }

    /**
     * The view group that is dimmed while the popup shows (when dimming is on).
     */
    public T setContainer(ViewGroup container) {
        this.container = container;
        return self();
    }

    public View getContentView() {
        return contentView;
    }

    public T build() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutRes, container, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDim(false);
            }
        });
        initViews(contentView, self());
        return self();
    }

    /**
     * Same as showAtAnchorView.
     */
    public void show(View anchor, int yGravity, int xGravity, int offsetX, int offsetY) {
        showAtAnchorView(anchor, yGravity, offsetX, offsetY, xGravity);
    }

    /**
     * Shows the popup placed by yGravity ({@link YGravity}) and xGravity ({@link XGravity}) against the
     * anchor, moved by the offsets.
     */
    public void showAtAnchorView(View anchor, int yGravity, int offsetX, int offsetY, int xGravity) {
        if (popupWindow == null) {
            build();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth(), h = contentView.getMeasuredHeight();
        int x = offsetX, y = offsetY;
        switch (xGravity) {
            case XGravity.CENTER: x += (anchor.getWidth() - w) / 2; break;
            case XGravity.LEFT: x -= w; break;
            case XGravity.RIGHT: x += anchor.getWidth(); break;
            case XGravity.ALIGN_RIGHT: x += anchor.getWidth() - w; break;
            default: break;
        }
        switch (yGravity) {
            case YGravity.CENTER: y -= (anchor.getHeight() + h) / 2; break;
            case YGravity.ABOVE: y -= anchor.getHeight() + h; break;
            case YGravity.ALIGN_TOP: y -= anchor.getHeight(); break;
            case YGravity.ALIGN_BOTTOM: y -= h; break;
            default: break;
        }
        setDim(true);
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setDim(boolean dim) {
        if (!backgroundDimEnable || !(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = dim ? 0.7f : 1f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
