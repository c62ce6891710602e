package com.fenvolin.lib.im.db.base;

/**
 * 数据库操作异常，type: 1 insert, 2 update, 3 delete, 4 query, 5 replace
 */
public class IMDBException extends Exception {
    private final int mType;
    private final String mTag;

    public IMDBException(int type, String tag, String message) {
        super(message);
        mType = type;
        mTag = tag;
    }

    public int getType() {
        return mType;
    }

    public String getTag() {
        return mTag;
    }
}
