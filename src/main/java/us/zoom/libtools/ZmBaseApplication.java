/*
 * Keeps the running Application in a static field for getAppContext; it returns null until
 * onCreate runs.
 */
package us.zoom.libtools;

import android.app.Application;
import android.content.Context;

import us.zoom.hybrid.jni.HybridJniManager;

public class ZmBaseApplication extends Application {
    private static ZmBaseApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the native loads, so getAppContext is non-null from here on.
        instance = this;
        System.loadLibrary("zoombase");
        HybridJniManager.getInstance().init();
        System.loadLibrary("annotate");
    }
}
