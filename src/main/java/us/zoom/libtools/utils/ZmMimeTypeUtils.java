/*
 * Copies text to the system clipboard as a plain-text clip.
 */
package us.zoom.libtools.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ZmMimeTypeUtils {
    /** Puts text on the clipboard. */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Passes no label; the new clip replaces the clipboard's current primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
