package us.zoom.proguard;

import java.util.Collection;

/**
 * Treats a null collection as empty, so callers skip the null check.
 */
public class ListUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
