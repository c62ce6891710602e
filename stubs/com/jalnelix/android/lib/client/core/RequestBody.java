// Stand-in for the maker's HTTP client library: a request body with its content type.
package com.jalnelix.android.lib.client.core;

import java.nio.charset.StandardCharsets;

public class RequestBody {
    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, String content) {
        this.contentType = contentType;
        this.content = content.getBytes(StandardCharsets.UTF_8);
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
