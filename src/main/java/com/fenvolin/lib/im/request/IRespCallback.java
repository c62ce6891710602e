/*
 * Common callback contract for request results: progress updates, a typed success value, or an
 * error code with a message.
 */
package com.fenvolin.lib.im.request;

public interface IRespCallback<T> {
    void onProgress(int progress);
    void onSuccess(T t);
    void onError(int error, String msg);
}
