// Stand-in for the messaging engine's messenger callback sink (called from JNI): keeps the chat-protocol
// listeners the app adds; this stand-in has no protocol events to send them.
package us.zoom.zmsg.ptapp.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.proguard.ChatProtListener;

public class ZoomMessengerUI {
    private final List<ChatProtListener> chatProtListeners = new CopyOnWriteArrayList<>();

    public void addSinkChatProtListener(ChatProtListener listener) {
        if (listener != null) {
            chatProtListeners.add(listener);
        }
    }

    public void removeSinkChatProtListener(ChatProtListener listener) {
        chatProtListeners.remove(listener);
    }
}
