/*
 * Null-safe emptiness test: a null collection and a collection of size zero both count as empty.
 */
package com.galvafen.sdk.common.utils;

import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Collection mArray) {
        return mArray == null || mArray.size() == 0;
    }

}
