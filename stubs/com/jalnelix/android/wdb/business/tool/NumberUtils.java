// Stand-in for the maker's business tools (com.jalnelix.android.wdb.business.tool): number parsing.
package com.jalnelix.android.wdb.business.tool;

public class NumberUtils {
    /** 0 for null or text that is not a whole number. */
    public static long toLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
