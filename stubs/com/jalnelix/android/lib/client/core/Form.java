// Stand-in for the maker's HTTP client library: url-encoded form fields.
package com.jalnelix.android.lib.client.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public static Form newForm() {
        return new Form();
    }

    public Form add(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /** key=value pairs joined with '&', both url-encoded; used for form bodies and query strings. */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
