// Stand-in for the maker's URL helpers (com.fenvolin.util): the query values of a URL.
package com.fenvolin.util;

import android.net.Uri;

import androidx.collection.ArrayMap;

public class Urls {
    /** The query values of the URL, URL-decoded when decode is true (else as written). */
    public static ArrayMap<String, String> getEncodeParams(String url, boolean decode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        String query = url == null ? null : Uri.parse(url).getEncodedQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            params.put(decode ? Uri.decode(key) : key, decode ? Uri.decode(value) : value);
        }
        return params;
    }
}
