/*
 * Null-safe collection checks.
 */
package com.base.commonlib.collection;

import java.util.Collection;

public class CollectionUtil {

    /**
     * False for null and for an empty collection.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
