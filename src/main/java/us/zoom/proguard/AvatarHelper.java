package us.zoom.proguard;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.zmsg.model.LocalContact;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.view.mm.MMBuddyItem;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class AvatarHelper {
    private final MessengerProvider provider;

    public AvatarHelper(MessengerProvider provider) {
        this.provider = provider;
    }

    /** Shows the avatar of the contact jid in view (none if there is no view or no such contact). */
    public void loadAvatar(String jid, AvatarView view) {
        ZoomMessenger messenger = provider.getZoomMessenger();
        ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(jid);
        if (view != null && buddy != null) {
            view.bindAvatar(buildAvatar(ZmBuddyMetaInfo.fromZoomBuddy(buddy, provider)));
        }
    }

    public static AvatarView.ParamsBuilder buildAvatar(ZmBuddyMetaInfo info) {
        return new AvatarView.ParamsBuilder(0, true).setName(info.getScreenName(), info.getJid());
    }

    /** E-mail contacts have no jid: their avatar takes the neutral colour. */
    public static AvatarView.ParamsBuilder buildEmailContactAvatar(ZmBuddyMetaInfo info) {
        return new AvatarView.ParamsBuilder(0, true).setName(info.getScreenName(), null);
    }

    /** A phone-book contact has no jid: its photo, else its initial on the neutral colour. */
    public static AvatarView.ParamsBuilder getAvatarParams(LocalContact contact) {
        return new AvatarView.ParamsBuilder(0, true).setName(contact.getDisplayName(), null).setPath(contact.getPhotoPath());
    }

    /** The picture of a contact item; other items have none. */
    public static String getAvatarPath(MessengerProvider provider, Object item) {
        return item instanceof MMBuddyItem ? ((MMBuddyItem) item).getAvatar() : null;
    }
}
