/*
 * Builds the content of an outgoing quick-question message: the question text goes to the
 * BusTextMsgContent constructor, and the question number is added as the data attribute "id". The
 * second constructor passes a received body and attribute map straight to the parent.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷问题消息内容
 */
public class AutoReplyUpMsgContent extends BusTextMsgContent {
    private static final String ITEM_ID = "id";

    /**
     * 构造函数
     *
     * @param dataType 消息类型
     * @param detail   消息内容
     * @param id       快捷问题编号
     */
    public AutoReplyUpMsgContent(int dataType, String detail, int id) {
        super(dataType, detail);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ITEM_ID, id);
        addDataAttributes(map);
    }

    public AutoReplyUpMsgContent(String msgBody, Map<String, Object> detail) {
        super(msgBody, detail);
    }
}
