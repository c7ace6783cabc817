package us.zoom.proguard;

import android.content.Context;

import us.zoom.zmsg.ptapp.callback.ZoomMessengerUI;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessageTemplate;
import us.zoom.zmsg.ptapp.mgr.EmbeddedFileIntegrationMgr;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** Gives the messaging engine to the screens. */
public interface MessengerProvider {
    ZoomMessenger getZoomMessenger();

    /** The members of a chat, me included: a group's members, or the two of a 1:1 chat. */
    default int getSessionMemberCount(String sessionId) {
        ZoomMessenger messenger = getZoomMessenger();
        // A missing messenger or an unknown chat gives 0.
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session == null) {
            return 0;
        }
        // A 1:1 chat counts as 2 without asking the engine.
        return session.isGroup() ? session.getSessionGroup().getBuddyCount() : 2;
    }

    default AvatarHelper getAvatarHelper() {
        // Builds a new helper on each call, bound to this provider.
        return new AvatarHelper(this);
    }

    SpannableFormatter getSpannableFormatter();

    EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr();

    ZoomMessageTemplate getMessageTemplate();

    /** Deletes a message on this device; key is the id of its file on the file server. */
    boolean deleteLocalMessage(Context context, String key, String sessionId, String msgGuid);

    boolean isMeetingSupported();

    MessageHelper getMessageHelper();

    ItemProvider getItemProvider();

    /** The engine's messenger callbacks. */
    ZoomMessengerUI msgUI();
}
