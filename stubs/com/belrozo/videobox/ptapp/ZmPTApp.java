// Stand-in for the native PT app (JNI in the app): hands out its login part.
package com.belrozo.videobox.ptapp;

public class ZmPTApp {
    private static final ZmPTApp INSTANCE = new ZmPTApp();

    private final PTLoginApp loginApp = new PTLoginApp();

    public static ZmPTApp getInstance() {
        return INSTANCE;
    }

    public PTLoginApp getLoginApp() {
        return loginApp;
    }
}
