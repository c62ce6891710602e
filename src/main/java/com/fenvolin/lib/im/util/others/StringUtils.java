package com.fenvolin.lib.im.util.others;

/**
 * Text checks.
 */
public final class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
