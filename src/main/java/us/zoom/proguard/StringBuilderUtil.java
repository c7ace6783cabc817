/*
 * Appends s and end, then returns the builder's entire content.
 */
package us.zoom.proguard;

public class StringBuilderUtil {

    public static String appendAndToString(StringBuilder builder, String s, char end) {
        return builder.append(s).append(end).toString();
    }
}
