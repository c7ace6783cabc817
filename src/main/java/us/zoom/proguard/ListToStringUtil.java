package us.zoom.proguard;

import java.util.List;

public final class ListToStringUtil {
    private ListToStringUtil() {
    }

    /** Appends the list's size to builder and returns the text. */
    public static String appendSize(List<?> list, StringBuilder builder) {
        return builder.append(list.size()).toString();
    }
}
