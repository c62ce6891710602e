package com.fenvolin.lib.im.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;

/**
 * 聊天输入框"+"面板中的一项。类型同时是打开页面的请求码：页面结果经onParseData变成要发送的消息；
 * 异步得到结果的项(选择器回调)用notifyData把消息交给聊天页面。
 */
public abstract class IMBulkItem {
    public int mBulkType;
    public String mTagName;
    public int mIconResId;
    public boolean mIsShowRedTag;
    /** 为true时点击只提示tipsContent */
    public boolean showTips;
    public String tipsContent;
    private IMBottomItemLayout.IMBulkItemNotifyListener mNotifyListener;

    public IMBulkItem(int bulkType, String title, int iconResId, boolean isShowRedTag) {
        mBulkType = bulkType;
        mTagName = title;
        mIconResId = iconResId;
        mIsShowRedTag = isShowRedTag;
    }

    /** 红点是否已点击的偏好KEY */
    public String getRedTagKey() {
        return "key_bulk_item_red_tag_" + mBulkType;
    }

    public abstract void onItemClick(Fragment fragment, View view, Bundle extraData);

    public abstract IMBulkViewData onParseData(Intent intent);

    /** 当前聊天是否提供该项，默认都提供 */
    public boolean isSupport(int chatType, int groupType, int groupIdentity) {
        return true;
    }

    public void setNotifyListener(IMBottomItemLayout.IMBulkItemNotifyListener listener) {
        mNotifyListener = listener;
    }

    /** 把异步得到的消息交给聊天页面 */
    protected void notifyData(IMBulkViewData viewData) {
        if (mNotifyListener != null) {
            mNotifyListener.notifyMessage(viewData, mBulkType);
        }
    }
}
