// Stand-in for the native meeting engine's active-sharer state (JNI events in the app).
// The app or a test sets the sharer; nobody shares until then.
package us.zoom.proguard;

public class ShareActiveUserRepository {
    private static final ShareActiveUserRepository INSTANCE = new ShareActiveUserRepository();
    private volatile ShareActiveUserInfo activeUser = new ShareActiveUserInfo(0, 0L);

    public static ShareActiveUserRepository getInstance() {
        return INSTANCE;
    }

    public void setShareActiveUser(ShareActiveUserInfo user) {
        activeUser = user;
    }

    /** The sharer shown in the meeting window or, with isPip, in the picture-in-picture window (the same here). */
    public ShareActiveUserInfo getShareActiveUser(boolean isPip) {
        return activeUser;
    }
}
