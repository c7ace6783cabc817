/*
 * Joins two strings; a null argument becomes the text "null".
 */
package us.zoom.proguard;

public final class StringConcatUtil {
    private StringConcatUtil() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
