// Stand-in for the maker's HTTP client library: a reply body read in full.
package com.jalnelix.android.lib.client.core;

import java.nio.charset.StandardCharsets;

public class ResponseBody {
    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
