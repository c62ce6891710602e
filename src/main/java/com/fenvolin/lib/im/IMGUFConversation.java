package com.fenvolin.lib.im;

/**
 * 功能描述：会话列表底部"猜你喜欢"推荐位，一个推荐条目一行
 */
public class IMGUFConversation extends IMConversation {

    public static final int CONTACT_TYPE = 9999;

    private final Object mData;
    private final int mIndex;

    public IMGUFConversation(long uid, Object data, int index) {
        super(newContact(uid), 0);
        mData = data;
        mIndex = index;
    }

    private static IMContact newContact(long uid) {
        IMContact contact = new IMContact(uid);
        contact.setContactType(CONTACT_TYPE);
        return contact;
    }

    /** 推荐条目数据 */
    public Object getData() {
        return mData;
    }

    /** 在推荐列表中的位置 */
    public int getIndex() {
        return mIndex;
    }
}
