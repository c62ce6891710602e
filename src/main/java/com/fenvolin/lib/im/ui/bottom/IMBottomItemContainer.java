package com.fenvolin.lib.im.ui.bottom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" panel of the chat: its items in rows of four. A tap hands the item the chat's data and
 * lets it act; the result of the screen an item opened (its type is the request code) becomes
 * the item's messages, handed to the chat.
 */
public class IMBottomItemContainer extends GridLayout {

    private static final int COLUMNS = 4;
    private List<IMBulkItem> mBulkItemList = new ArrayList<>();
    private IMBottomItemLayout.IMBulkItemNotifyListener mListener;

    public IMBottomItemContainer(Context context) {
        this(context, null);
    }

    public IMBottomItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    public List<IMBulkItem> getBulkItemList() {
        return mBulkItemList;
    }

    public void setBulkItemList(final Fragment fragment, List<IMBulkItem> items, IMBottomItemLayout.IMBulkItemNotifyListener listener) {
        mListener = listener;
        mBulkItemList = items == null ? new ArrayList<IMBulkItem>() : items;
        removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (final IMBulkItem item : mBulkItemList) {
            item.setNotifyListener(listener);
            IMBottomItemLayout itemLayout = new IMBottomItemLayout(getContext(), item);
            itemLayout.setOnClickListener(v -> {
                if (item.mIsShowRedTag) {
                    IMUtils.getPreferenceEntry().putBoolean(item.getRedTagKey(), false);
                }
                Bundle data = mListener != null ? mListener.prepareData(item.mBulkType) : new Bundle();
                item.onItemClick(fragment, v, data);
            });
            LayoutParams params = new LayoutParams();
            params.width = width;
            params.height = width;
            addView(itemLayout, params);
        }
    }

    public void notifyOnActivityResultData(int requestCode, Intent data) {
        for (IMBulkItem item : mBulkItemList) {
            if (item.mBulkType == requestCode) {
                IMBulkViewData viewData = item.onParseData(data);
                if (mListener != null && viewData != null) {
                    mListener.notifyMessage(viewData, requestCode);
                }
                return;
            }
        }
    }
}
