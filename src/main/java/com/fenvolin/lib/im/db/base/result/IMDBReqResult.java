/*
 * Outcome of a request: a success flag, false by default, and the typed data, null until set.
 */
package com.fenvolin.lib.im.db.base.result;

public class IMDBReqResult<T> {

    public boolean isSuccess;

    public T data;

}
