package us.zoom.proguard;

/**
 * Appends the boolean's text: format("on=", true) gives "on=true".
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(String msg, boolean value) {
        return msg + value;
    }
}
