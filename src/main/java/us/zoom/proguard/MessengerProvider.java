package us.zoom.proguard;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** Gives the messaging engine to the screens. */
public interface MessengerProvider {
    ZoomMessenger getZoomMessenger();
}
