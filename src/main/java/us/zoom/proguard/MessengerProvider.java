package us.zoom.proguard;

import android.content.Context;

import us.zoom.zmsg.ptapp.callback.ZoomMessengerUI;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessageTemplate;
import us.zoom.zmsg.ptapp.mgr.EmbeddedFileIntegrationMgr;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** Gives the messaging engine to the screens. */
public interface MessengerProvider {
    ZoomMessenger getZoomMessenger();

    SpannableFormatter getSpannableFormatter();

    EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr();

    ZoomMessageTemplate getMessageTemplate();

    /** Deletes a message on this device; key is the id of its file on the file server. */
    boolean canRenderMessage(Context context, String key, String sessionId, String msgGuid);

    boolean isMeetingSupported();

    MessageHelper getMessageHelper();

    ItemProvider getItemProvider();

    /** The engine's messenger callbacks. */
    ZoomMessengerUI msgUI();
}
