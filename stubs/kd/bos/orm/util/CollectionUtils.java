package kd.bos.orm.util;

import java.util.Collection;

/**
 * Stand-in of the host platform's collection helper (the platform can't be had here; see README).
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
