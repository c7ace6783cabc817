/*
 * Two users are the same only when instance type and id both match.
 */
package us.zoom.proguard;

public class ShareUserUtils {

    public static boolean isSameUser(int instTypeA, long userIdA, int instTypeB, long userIdB) {
        return instTypeA == instTypeB && userIdA == userIdB;
    }
}
