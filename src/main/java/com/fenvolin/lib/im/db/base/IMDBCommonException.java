package com.fenvolin.lib.im.db.base;

/**
 * 数据库操作中的非 SQLite 异常
 */
public class IMDBCommonException extends Exception {
    public IMDBCommonException(String message) {
        super(message);
    }
}
