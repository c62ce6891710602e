// Stand-in for the maker's HTTP client library: one request (url, method, headers, body).
package com.jalnelix.android.lib.client.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String url;
    private String method = "GET";
    private RequestBody body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public RequestBody getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
