package us.zoom.proguard;

/** The options of the IM (team chat) screens. */
public class IMChatOption implements ChatOption {
    private static final IMChatOption INSTANCE = new IMChatOption();

    public static IMChatOption getInstance() {
        return INSTANCE;
    }
}
