package us.zoom.proguard;

import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class MessageRestrictionUtil {
    /** Content may not be taken further in a session with a blocked contact or in an archived channel. */
    public static boolean isRestricted(String sessionId, MessengerProvider provider) {
        ZoomMessenger messenger = provider.getZoomMessenger();
        if (messenger == null || messenger.blockUserIsBlocked(sessionId)) {
            return true;
        }
        ZoomGroup group = messenger.getGroupById(sessionId);
        return group != null && group.isArchiveChannel();
    }
}
