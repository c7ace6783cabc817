package us.zoom.proguard;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.zmsg.model.ZmBuddyMetaInfo;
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
}
