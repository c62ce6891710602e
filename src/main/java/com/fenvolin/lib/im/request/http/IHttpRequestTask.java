package com.fenvolin.lib.im.request.http;

import com.fenvolin.lib.im.request.IHttpRespHandler;

/**
 * Sends an HttpRequestProxy and reports the outcome to the handler.
 */
public interface IHttpRequestTask {
    void excute(HttpRequestProxy requestProxy, IHttpRespHandler respHandler);

    String getHttpHeader(String key);
}
