package us.zoom.proguard;

/** The navigation of the IM (team chat) screens. */
public class IMNavContext implements NavContext {
    private static final IMNavContext INSTANCE = new IMNavContext();

    public static IMNavContext getInstance() {
        return INSTANCE;
    }
}
