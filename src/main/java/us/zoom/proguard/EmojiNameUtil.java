package us.zoom.proguard;

public class EmojiNameUtil {
    private static final String EMOJI_PRESENTATION = "\uFE0F";

    /** The emoji in the form the chat's emoji picker selects: a single symbol with the emoji-presentation selector. */
    public static String toSelectedEmoji(String emoji) {
        if (emoji == null || emoji.isEmpty() || emoji.endsWith(EMOJI_PRESENTATION)
                || emoji.codePointCount(0, emoji.length()) != 1) {
            return emoji;
        }
        return emoji + EMOJI_PRESENTATION;
    }
}
