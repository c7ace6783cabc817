package us.zoom.proguard;

import us.zoom.zmsg.view.mm.MMMessageItem;

public class MessageUpdateNotifier {
    /** Marks the item changed, so that the list draws it again. */
    public static void notifyChanged(MMMessageItem item) {
        item.lastUpdateTime = System.currentTimeMillis();
    }
}
