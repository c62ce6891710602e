// Stand-in for the maker's HTTP client library: status code and body of a reply.
package com.jalnelix.android.lib.client.core;

public class Response {
    private final int code;
    private ResponseBody body;

    public Response(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public ResponseBody getBody() {
        return body;
    }

    public void close() {
        body = null;
    }
}
