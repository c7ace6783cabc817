package us.zoom.proguard;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** The app's one messaging engine. */
public class ZmInstanceHolder implements MessengerProvider {
    private static final ZmInstanceHolder INSTANCE = new ZmInstanceHolder();

    private final ZoomMessenger zoomMessenger = new ZoomMessenger();

    public static ZmInstanceHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }
}
