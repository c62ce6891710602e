package com.fenvolin.lib.im;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

/**
 * 功能描述：消息记录的删除
 */
public class IMMessageManager {

    /** 删除与某个联系人的全部本地消息 */
    public static void deleteMessages(long contactId) {
        IMDBCreator.deleteChatMsg(contactId, 0);
    }
}
