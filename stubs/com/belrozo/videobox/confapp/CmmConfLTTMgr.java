// Stand-in for the native meeting engine's live-transcription manager (JNI in the app):
// it keeps the conf options that the app switches (option 1 = captions).
package com.belrozo.videobox.confapp;

import java.util.HashMap;
import java.util.Map;

public class CmmConfLTTMgr {
    private final Map<Integer, Boolean> options = new HashMap<>();

    public synchronized void setConfOption(int option, boolean on) {
        options.put(option, on);
    }

    public synchronized boolean isConfOptionOn(int option) {
        return Boolean.TRUE.equals(options.get(option));
    }
}
