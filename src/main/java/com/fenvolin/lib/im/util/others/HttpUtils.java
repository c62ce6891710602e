package com.fenvolin.lib.im.util.others;

import java.util.Map;

/**
 * URL query helpers.
 */
public final class HttpUtils {

    public static Map<String, String> parseParamsFromUrlToMap(String url) {
        return UrlUtils.parseQueryParams(url);
    }
}
