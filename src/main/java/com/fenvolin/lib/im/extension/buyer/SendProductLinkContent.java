package com.fenvolin.lib.im.extension.buyer;

import com.fenvolin.lib.im.extension.common.ProductLinkMsgContent;
import com.fenvolin.lib.im.util.IMBusBean.Product;

import java.util.Map;

/**
 * 买家发送的商品链接消息(展示类型106)，内容与商品链接消息相同。
 */
public class SendProductLinkContent extends ProductLinkMsgContent {

    public SendProductLinkContent(int showType, Product product) {
        super(showType, product);
    }

    public SendProductLinkContent(String summary, Map<String, Object> data) {
        super(summary, data);
    }

    public SendProductLinkContent(String summary, Map<String, Object> data, Map<String, Object> extra) {
        super(summary, data, extra);
    }
}
