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
}
