/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package us.zoom.proguard;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
