package us.zoom.proguard;

import android.content.Context;
import android.text.SpannableStringBuilder;

import us.zoom.zmsg.model.MMZoomFile;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageItem;

/** Fills a message item from the engine's message by its kind: display type, text and files. */
public class MessageItemInitializer {
    // engine message type -> item type of a received message, of my own message
    private static final int[][] TYPES = {
            {0, 0, 1},    // text
            {1, 4, 5},    // image
            {10, 2, 3},   // file
            {12, 33, 32}, // giphy
            {17, 60, 59}, // text with files
    };

    /** The item, or null for a kind of message this app does not know. */
    public static Object initialize(MMMessageItem item, MessengerProvider provider, MessageListener listener,
                                    Context context, ZoomMessenger messenger, ZoomMessage msg,
                                    MMMessageItem.BuildOptions options) {
        int[] types = null;
        for (int[] row : TYPES) {
            if (row[0] == msg.getMessageType()) {
                types = row;
            }
        }
        if (types == null) {
            return null;
        }
        item.messageType = options.isPrivate() ? types[2] : types[1];
        item.content = new SpannableStringBuilder(StringToIntUtil.toSafeString(msg.getBody()));
        for (ZoomMessage.FileInfo file : msg.getAllFiles()) {
            item.zoomFiles.add(new MMZoomFile(file));
            item.putFileInfo(file.fileIndex, file);
            if (item.searchText == null) {
                item.searchText = file.webFileId;
            }
        }
        item.fileCount = msg.getAllFiles().size();
        return item;
    }
}
