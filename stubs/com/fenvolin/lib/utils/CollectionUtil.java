// Stand-in for the maker's utility library (com.fenvolin.lib.utils): collection checks.
package com.fenvolin.lib.utils;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
