/*
 * Turns the query part of a URL into a map of decoded parameters.
 */
package com.fenvolin.lib.im.util.others;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Url工具
 */
public class UrlUtils {

    /**
     * 解析url，获取所传递的参数<br>
     * 返回所有参数对
     */
    public static Map<String, String> parseQueryParams(String fullUrl) {
        String key;
        String value;
        Map<String, String> params = new HashMap<String, String>();
        // Empty input, or input with no '?', yields an empty, mutable map rather than null.
        if (TextUtils.isEmpty(fullUrl)) {
            return params;
        }
        int startIndex = fullUrl.indexOf('?');
        if (startIndex == -1) {
            return params;
        }
        String paramString = fullUrl.substring(startIndex + 1, fullUrl.length());
        String[] paramList = paramString.split("&");
        for (String param : paramList) {
            // The limit of 2 splits only at the first '=', so "a=b=c" keeps key a with value
            // "b=c".
            String[] temp = param.split("=", 2);
            // Pairs without a value or with an empty key or value are dropped.
            // "a=1&b&=2&c=" keeps only a.
            if ((temp.length > 1) && temp[0].length() > 0 && temp[1].length() > 0) {
                // 定义参数名和参数值
                key = temp[0];
                value = temp[1];
                try {
                    // '+' decodes to a space and %XX escapes to UTF-8 bytes. A malformed escape
                    // such as "%zz" throws IllegalArgumentException, and that pair is logged and
                    // skipped.
                    value = URLDecoder.decode(value, "UTF-8");
                    // A repeated key keeps its last decoded value.
                    params.put(key, value);
                } catch (UnsupportedEncodingException e) {
                    IMLog.warn("has fail:" + e.getMessage());
                } catch (IllegalArgumentException e) {
                    IMLog.warn("has fail:" + e.getMessage());
                }
            }
        }
        return params;
    }
}
