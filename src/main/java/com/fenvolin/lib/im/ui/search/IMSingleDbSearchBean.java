package com.fenvolin.lib.im.ui.search;

import com.fenvolin.lib.im.IMChatContact;

/**
 * 本地搜索结果：单聊联系人与其最新的服务端消息id
 */
public class IMSingleDbSearchBean {
    public IMChatContact contact;
    public long maxServerMsgId;
}
