package us.zoom.proguard;

import us.zoom.zmsg.view.mm.MMMessageItem;

/**
 * Whether the message item was sent by the signed-in user.
 */
public class MessageRoleUtil {
    public static boolean isSelf(MMMessageItem item) {
        return item.isSenderMe();
    }
}
