/*
 * Keeps a single process-wide messaging engine and its helpers, all created when the class loads,
 * and hands them out through the MessengerProvider getters. Each getter returns the same object on
 * every call, so all callers share one engine state, and the message template is wired to that
 * same messenger. Local message deletion goes through the engine's chat session for the given id.
 */
package us.zoom.proguard;

import android.content.Context;

import us.zoom.zmsg.ptapp.callback.ZoomMessengerUI;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessageTemplate;
import us.zoom.zmsg.ptapp.mgr.EmbeddedFileIntegrationMgr;
import us.zoom.zmsg.ptapp.mgr.SearchMgr;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** The app's one messaging engine. */
public class ZmInstanceHolder implements MessengerProvider {
    /**
     * Built eagerly, so getInstance never returns null.
     */
    private static final ZmInstanceHolder INSTANCE = new ZmInstanceHolder();

    private final ZoomMessenger zoomMessenger = new ZoomMessenger();
    private final SpannableFormatter spannableFormatter = new SpannableFormatter();
    private final EmbeddedFileIntegrationMgr fileIntegrationMgr = new EmbeddedFileIntegrationMgr();
    /**
     * Field initializers run in declaration order; placed above zoomMessenger, this would be
     * passed null.
     */
    private final ZoomMessageTemplate messageTemplate = new ZoomMessageTemplate(zoomMessenger);
    private final MessageHelper messageHelper = new MessageHelper();
    private final ItemProvider itemProvider = new ItemProvider();
    private final SearchMgr searchMgr = new SearchMgr();
    private final ZoomMessengerUI msgUI = new ZoomMessengerUI();

    public static ZmInstanceHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    @Override
    public SpannableFormatter getSpannableFormatter() {
        return spannableFormatter;
    }

    @Override
    public EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        return fileIntegrationMgr;
    }

    @Override
    public ZoomMessageTemplate getMessageTemplate() {
        return messageTemplate;
    }

    @Override
    public boolean deleteLocalMessage(Context context, String key, String sessionId, String msgGuid) {
        // An unknown session id yields false before any deletion is tried.
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        return session != null && session.deleteLocalMessage(msgGuid);
    }

    /** This app holds the meeting part. */
    @Override
    public boolean isMeetingSupported() {
        return true;
    }

    @Override
    public MessageHelper getMessageHelper() {
        return messageHelper;
    }

    @Override
    public ItemProvider getItemProvider() {
        return itemProvider;
    }

    /**
     * Not part of MessengerProvider, so reaching it needs this concrete class rather than the
     * interface.
     */
    public SearchMgr getSearchMgr() {
        return searchMgr;
    }

    @Override
    public ZoomMessengerUI msgUI() {
        return msgUI;
    }
}
