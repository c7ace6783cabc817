// Stand-in for the messaging engine's deep-link callback sink (DeepLinkV2ManagerUI, called from JNI): the
// DeepLinkV2Manager stand-in calls onJoinRequestCallback/onJoinRequestV2Callback as the engine's answers arrive,
// and they go to every listener added.
package us.zoom.zmsg.ptapp.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepLinkV2ManagerUI {
    private static final DeepLinkV2ManagerUI INSTANCE = new DeepLinkV2ManagerUI();

    private final List<DeepLinkV2ManagerUIListener> listeners = new CopyOnWriteArrayList<>();

    public static DeepLinkV2ManagerUI getInstance() {
        return INSTANCE;
    }

    public void addListener(DeepLinkV2ManagerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeepLinkV2ManagerUIListener listener) {
        listeners.remove(listener);
    }

    public void onJoinRequestCallback(String requestId, int status) {
        for (DeepLinkV2ManagerUIListener listener : listeners) {
            listener.onJoinRequestCallback(requestId, status);
        }
    }

    public void onJoinRequestV2Callback(String requestId, int requestResult, int status) {
        for (DeepLinkV2ManagerUIListener listener : listeners) {
            listener.onJoinRequestV2Callback(requestId, requestResult, status);
        }
    }

    public static class DeepLinkV2ManagerUIListener {
        public void onJoinRequestCallback(String requestId, int status) {
        }

        public void onJoinRequestV2Callback(String requestId, int requestResult, int status) {
        }
    }
}
