/*
 * Starts a StringBuilder holding start; a null start throws NullPointerException.
 */
package us.zoom.proguard;

public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
