package us.zoom.proguard;

public final class StringToIntUtil {
    private StringToIntUtil() {
    }

    /** The number in value, or def when value is null or not a number. */
    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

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

    public static boolean isSameString(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
