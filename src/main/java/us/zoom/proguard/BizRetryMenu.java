/*
 * Shows a two-row menu for a message whose send failed: row 0 asks the message's chat session to
 * resend it by its id, and any other row deletes it. STATE_SEND_FAILED is the engine state of such
 * a message.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import us.zoom.videomeetings.R;
import us.zoom.zimmsg.comm.MMCommMsgListFragment;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageItem;

/** The menu of a message that failed to send: send it again, or delete it. */
public class BizRetryMenu {
    /** The engine's state of a message whose send failed. */
    public static final int STATE_SEND_FAILED = 9;

    public void show(MMCommMsgListFragment fragment, MMMessageItem item) {
        Context context = fragment.requireContext();
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[] {context.getString(R.string.zm_btn_resend),
                        context.getString(R.string.zm_btn_delete)}, (dialog, which) -> {
                    if (which == 0) {
                        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
                        ZoomChatSession session = messenger.getSessionById(item.sessionId);
                        // If the session no longer exists, the resend is skipped, but the list is
                        // still reloaded.
                        if (session != null) {
                            session.resendPendingMessage(item.messageId);
                        }
                        fragment.loadMessages();
                    } else if (item.deleteMessage(context)) {
                        fragment.loadMessages();
                    }
                })
                .show();
    }
}
