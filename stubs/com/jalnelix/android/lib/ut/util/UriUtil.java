// Stand-in for the maker's analytics library helpers (com.jalnelix.android.lib.ut.util): the query values of a URL.
package com.jalnelix.android.lib.ut.util;

import android.net.Uri;

import java.util.HashMap;

public class UriUtil {
    public static HashMap<String, String> getQueryMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }
}
