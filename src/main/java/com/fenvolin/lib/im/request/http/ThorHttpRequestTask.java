package com.fenvolin.lib.im.request.http;

import com.alibaba.fastjson.JSON;
import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.weishop.network.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a factory request into the RequestInfo that HttpManager.commonAsyncPost sends.
 */
public class ThorHttpRequestTask {

    /**
     * Like WDHttpRequestTask's conversion, but no parameter is dropped: non-String values are
     * sent as their JSON text (numbers as digits, lists as JSON arrays).
     */
    public static RequestInfo toRealRequest(HttpRequestProxy requestProxy) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : requestProxy.getParamsMap().entrySet()) {
            Object val = entry.getValue();
            if (val != null) {
                params.put(entry.getKey(), val instanceof String ? (String) val : JSON.toJSONString(val));
            }
        }
        HttpMethod method = requestProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET
                ? HttpMethod.GET : HttpMethod.POST;
        return new RequestInfo.Builder().httpMethod(method).url(requestProxy.getUrl())
                .pageContext(requestProxy.getContext()).addEncryption(requestProxy.getEncryptionMap())
                .params(params).headers(requestProxy.getHeadersp()).addExtraInfo(requestProxy.getExtraInfo()).build();
    }
}
