// Stand-in for the native meeting engine's share settings (JNI in the app): the presenter layout
// template that each sharer sends; the app or a test puts them in.
package com.belrozo.videobox.confapp.meeting.share;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.proguard.ShareUserKey;

public class ZmShareMultiInstHelper {
    private static final ZmShareMultiInstHelper INSTANCE = new ZmShareMultiInstHelper();
    private final Settings defaultSettings = new Settings();

    public static ZmShareMultiInstHelper getInstance() {
        return INSTANCE;
    }

    public Settings getDefaultSettings() {
        return defaultSettings;
    }

    public static class Settings {
        private final Map<ShareUserKey, ConfAppProtos.PresentLayoutProto> layouts = new ConcurrentHashMap<>();

        public void setPresenterLayout(ShareUserKey user, ConfAppProtos.PresentLayoutProto layout) {
            layouts.put(user, layout);
        }

        public @Nullable ConfAppProtos.PresentLayoutProto getPresenterLayout(ShareUserKey user) {
            return layouts.get(user);
        }
    }
}
