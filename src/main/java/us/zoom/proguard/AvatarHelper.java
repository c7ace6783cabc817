package us.zoom.proguard;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.zmsg.model.ZmBuddyMetaInfo;

public class AvatarHelper {

    public static AvatarView.ParamsBuilder buildAvatar(ZmBuddyMetaInfo info) {
        return new AvatarView.ParamsBuilder(0, true).setName(info.getScreenName(), info.getJid());
    }

    /** E-mail contacts have no jid: their avatar takes the neutral colour. */
    public static AvatarView.ParamsBuilder buildEmailContactAvatar(ZmBuddyMetaInfo info) {
        return new AvatarView.ParamsBuilder(0, true).setName(info.getScreenName(), null);
    }
}
