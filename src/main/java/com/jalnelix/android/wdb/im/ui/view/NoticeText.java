package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Notice text limited by maxLines; after each layout it tells its listener whether the text had to be
 * cut.
 */
public class NoticeText extends TextView {

    public interface TrimVisibilityListener {
        void onVisibilityChanged(boolean trimmed);
    }

    private TrimVisibilityListener trimListener;

    public NoticeText(Context context) {
        super(context);
    }

    public NoticeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVisibleClickListener(TrimVisibilityListener listener) {
        trimListener = listener;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (trimListener != null) {
            trimListener.onVisibilityChanged(isTrimmed());
        }
    }

    private boolean isTrimmed() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        return lines > getMaxLines() || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
    }
}
