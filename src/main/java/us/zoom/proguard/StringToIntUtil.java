package us.zoom.proguard;

public class StringToIntUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    /** Jids are case-insensitive; an empty jid is nobody's. */
    public static boolean isSameJid(String jid1, String jid2) {
        return !isEmpty(jid1) && jid1.equalsIgnoreCase(jid2);
    }
}
