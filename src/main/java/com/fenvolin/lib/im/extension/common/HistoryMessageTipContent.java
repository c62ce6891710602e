package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.AbsMsgContent;

/**
 * 群聊历史消息分隔提示，只在本地生成，不发送。
 */
public class HistoryMessageTipContent extends AbsMsgContent {

    public static final int MESSAGE_TYPE_HISTORY_TIP = 10001;

    public HistoryMessageTipContent() {
        super("以上为历史消息");
    }

    @Override
    public int getMediaType() {
        return MESSAGE_TYPE_HISTORY_TIP;
    }

    @Override
    public int getShowType() {
        return MESSAGE_TYPE_HISTORY_TIP;
    }
}
