package com.fenvolin.lib.im.ui.bottom;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.extension.IMBulkItem;

/**
 * One item of the "+" panel: its icon over its title.
 */
public class IMBottomItemLayout extends LinearLayout {

    /** The chat's side of the panel: data for an item's click, and what an item produced. */
    public interface IMBulkItemNotifyListener {
        Bundle prepareData(int bulkType);

        void notifyMessage(IMBulkViewData viewData, int bulkType);
    }

    public IMBottomItemLayout(Context context, IMBulkItem item) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(item.mTagName);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, item.mIconResId, 0, 0);
        addView(titleView);
    }
}
