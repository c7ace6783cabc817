package us.zoom.proguard;

public class StringToIntUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
