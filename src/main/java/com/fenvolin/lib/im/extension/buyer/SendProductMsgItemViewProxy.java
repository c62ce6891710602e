package com.fenvolin.lib.im.extension.buyer;

import com.fenvolin.lib.im.extension.common.ProductLinkMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 买家发送的商品链接消息行，与商品链接卡片相同。
 */
public class SendProductMsgItemViewProxy extends ProductLinkMsgItemViewProxy {

    public SendProductMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }
}
