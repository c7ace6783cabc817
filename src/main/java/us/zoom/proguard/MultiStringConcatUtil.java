package us.zoom.proguard;

/**
 * Appends the parts in order into a new StringBuilder; a null part is appended as "null".
 */
public final class MultiStringConcatUtil {
    private MultiStringConcatUtil() {
    }

    public static StringBuilder concatToBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
