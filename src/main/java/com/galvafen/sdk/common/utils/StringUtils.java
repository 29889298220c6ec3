/*
 * Null-or-zero-length checks; whitespace counts as content, so " " is not empty.
 */
package com.galvafen.sdk.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * true when any of the given strings is empty.
     */
    public static boolean isEmpty(String... strs) {
        // A null array counts as empty, but a call with no arguments returns false. Example: ("a",
        // "") gives true.
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }
}
