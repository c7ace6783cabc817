/*
 * Wraps a contact and its meta info for a list. The JID, avatar path and local contact come from
 * the buddy, and the screen name comes from the meta info. Each getter reads its source again on
 * every call rather than caching a value.
 */
package us.zoom.zmsg.view.mm;

import us.zoom.proguard.MessengerProvider;
import us.zoom.zmsg.model.LocalContact;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

/** One contact as a list shows it. */
public class MMBuddyItem {
    private final ZoomBuddy buddy;
    private final ZmBuddyMetaInfo metaInfo;

    public MMBuddyItem(MessengerProvider provider, ZoomBuddy buddy, ZmBuddyMetaInfo metaInfo) {
        this.buddy = buddy;
        this.metaInfo = metaInfo;
    }

    public LocalContact getLocalContact() {
        return buddy.getLocalContact();
    }

    public String getScreenName() {
        return metaInfo.getScreenName();
    }

    public String getBuddyJid() {
        return buddy.getJid();
    }

    public String getAvatar() {
        return buddy.getLocalPicturePath();
    }
}
