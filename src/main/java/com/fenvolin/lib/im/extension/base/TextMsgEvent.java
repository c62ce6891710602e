package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.others.SystemUtils;

/**
 * 文本消息事件：长按可复制文字。
 */
public class TextMsgEvent extends MsgEventProxy {

    private static final int ID_COPY = 1;

    @Override
    public void setupLongItem() {
        addItem(ID_COPY, "复制");
        super.setupLongItem();
    }

    @Override
    public void onItemClick(int itemId) {
        if (itemId == ID_COPY && SystemUtils.copyContentToClipboard(mContext, mMessage.mMsgContent.getSummary())) {
            toast("已复制");
        }
    }
}
