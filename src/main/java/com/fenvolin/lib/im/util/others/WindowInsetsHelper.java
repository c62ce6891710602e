/*
 * Turns window insets into view padding: the top system-window inset and, when bit 2 of insetMode
 * is set, the stable bottom inset, each added to a base kept in extraInsets. attach snapshots the
 * current padding as that base before installing the listener, so each dispatch sets padding to
 * inset plus base instead of stacking. A fixed-height view grows once per edge, tracked in
 * appliedFlags. A view not yet attached gets insets requested on attach.
 */
package com.fenvolin.lib.im.util.others;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {

    private final View view;

    private boolean enabled = true;
    private Rect extraInsets;
    /**
     * Uses the same bits as insetMode; a set bit zeroes that edge's system-window inset in the
     * insets returned to the caller.
     */
    private int replaceFlags;
    /**
     * Bit 1 pads the top and bit 2 the bottom; the default 1 handles only the top.
     */
    private int insetMode = 1;
    private int appliedFlags;

    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ViewCompat.requestApplyInsets(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) { }
    };

    public static WindowInsetsHelper attach(View v) {
        return new WindowInsetsHelper(v).applyCurrentPadding().applyInsetsListener();
    }

    public WindowInsetsHelper(View v) {
        this.view = v;
    }

    public WindowInsetsHelper setExtraInsets(Rect extraInsets) {
        this.extraInsets = extraInsets;
        return this;
    }

    public WindowInsetsHelper applyCurrentPadding() {
        setExtraInsets(new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
        return this;
    }

    public WindowInsetsHelper applyInsetsListener() {
        return setupInsetsListener(true);
    }

    /**
     * ViewCompat keeps one such listener per view, so calling this again replaces the earlier one.
     */
    public WindowInsetsHelper setupInsetsListener(boolean firstApply) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                view.removeOnAttachStateChangeListener(attachListener);

                WindowInsetsCompat returnInsets = insets;
                boolean changed = false;

                final int paddingLeft = v.getPaddingLeft();
                int paddingTop = v.getPaddingTop();
                final int paddingRight = v.getPaddingRight();
                int paddingBottom = v.getPaddingBottom();
                // The bottom uses the stable inset, which counts the system bars as shown even
                // while they are hidden.
                int insetTop = insets.getSystemWindowInsetTop(), insetBottom = insets.getStableInsetBottom();

                if (hasFlag(insetMode, 1) && insetTop > 0) {
                    changed = true;
                    // With no base, the old top padding is dropped. With base 8 and a 24 px inset
                    // the padding is 32, and a later dispatch with 24 still gives 32.
                    paddingTop = extraInsets != null ? insetTop + extraInsets.top : insetTop;
                    // adjust height if set and not applied
                    if (v.getLayoutParams() != null && v.getLayoutParams().height > 0 && !hasFlag(appliedFlags, 1)) {
                        // Only a fixed positive height grows; MATCH_PARENT and WRAP_CONTENT are
                        // negative and skipped. A 56 px bar with a 24 px inset becomes 80 once,
                        // and appliedFlags stops later dispatches from adding it again.
                        v.getLayoutParams().height += insetTop;
                        v.requestLayout();
                        appliedFlags = appliedFlags | 1;
                    }
                    if (hasFlag(replaceFlags, 1)) {
                        returnInsets = insets.replaceSystemWindowInsets(
                                insets.getSystemWindowInsetLeft(),
                                0,
                                insets.getSystemWindowInsetRight(),
                                insets.getSystemWindowInsetBottom());
                    }
                }
                if (hasFlag(insetMode, 2) && insetBottom > 0) {
                    changed = true;
                    paddingBottom = extraInsets != null ? insetBottom + extraInsets.bottom : insetBottom;
                    if (v.getLayoutParams() != null && v.getLayoutParams().height > 0 && !hasFlag(appliedFlags, 2)) {
                        v.getLayoutParams().height += insetBottom;
                        v.requestLayout();
                        appliedFlags = appliedFlags | 2;
                    }
                    if (hasFlag(replaceFlags, 2)) {
                        // Starts from returnInsets, not insets, so a top inset already zeroed
                        // above stays zero.
                        returnInsets = returnInsets.replaceSystemWindowInsets(
                                returnInsets.getSystemWindowInsetLeft(),
                                returnInsets.getSystemWindowInsetTop(),
                                returnInsets.getSystemWindowInsetRight(),
                                0);
                    }
                }
                if (changed) {
                    v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                return returnInsets;
            }
        });

        // Request apply insets now
        if (firstApply) {
            if (ViewCompat.isAttachedToWindow(view)) {
                ViewCompat.requestApplyInsets(view);
            } else {
                // Removed before adding, so repeated calls never register it twice.
                view.removeOnAttachStateChangeListener(attachListener);
                view.addOnAttachStateChangeListener(attachListener);
            }
        }
        return this;
    }

    private boolean hasFlag(int src, int flag) {
        // True only when every bit of flag is set in src.
        return (src & flag) == flag;
    }
}
