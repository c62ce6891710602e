package com.fenvolin.lib.im;

/**
 * IM 内部异常
 */
public class IMException extends Exception {
    public IMException(String message) {
        super(message);
    }
}
