package us.zoom.proguard;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.videomeetings.R;

/** Builds a chat row's sender line and preview prefix. */
public class SpannableFormatter {

    /** The sender's name; bold when the message is highlighted. */
    public SpannableString buildDisplay(int meetChatMsgType, String senderName, String senderJid, String receiverJid,
                                        String senderGuid, String receiverGuid, boolean incoming, boolean highlighted,
                                        boolean isComment) {
        SpannableString text = new SpannableString(StringToIntUtil.toSafeString(senderName));
        if (highlighted) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** "Name: " before the preview of a received message, "You: " before my own. */
    public SpannableString buildPreview(int meetChatMsgType, String senderName, String senderJid, String receiverJid,
                                        String senderGuid, String receiverGuid, boolean incoming, boolean highlighted,
                                        boolean isComment) {
        String name = incoming ? StringToIntUtil.toSafeString(senderName)
                : ZmBaseApplication.getAppContext().getString(R.string.zm_lbl_content_you);
        return new SpannableString(name + ": ");
    }

    /** 0: shown as it is; 1: this app cannot show it; 2: a kind the sender's app marked unsupported. */
    public int resolveDisplayType(boolean canSupport, int unsupportedType, int meetChatMsgType) {
        if (!canSupport) {
            return 1;
        }
        return unsupportedType != 0 ? 2 : 0;
    }
}
