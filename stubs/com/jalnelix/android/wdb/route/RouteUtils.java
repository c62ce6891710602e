// Stand-in for the maker's route library (com.jalnelix.android.wdb.route): builds page URLs of the host app
// (scheme from system property route.scheme) and opens them through Nav.
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.nav.Nav;

import java.util.Map;

public class RouteUtils {
    static final String HOST = "wdb";

    public static String decodeStr(String value) {
        return value == null ? null : Uri.decode(value);
    }

    public static String getRouteURL(String page) {
        return getRouteURL(page, null);
    }

    public static String getRouteURL(String page, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().scheme(System.getProperty("route.scheme", "app")).authority(HOST).path(page);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    public static boolean route(Context context, String url) {
        return Nav.from(context).toUri(url);
    }
}
