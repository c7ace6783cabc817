/*
 * Holds one lazily created, lock-guarded instance whose init first starts the native side of both
 * WebView bridge singletons and then runs its own native setup.
 */
package us.zoom.hybrid.jni;

import us.zoom.proguard.LogUtil;

public class HybridJniManager {
   private static final String TAG = "HybridJniManager";
   private static HybridJniManager INSTANCE = null;

   private HybridJniManager() {
   }

   public static synchronized HybridJniManager getInstance() {
      if (INSTANCE == null) {
         INSTANCE = new HybridJniManager();
      }

      return INSTANCE;
   }

   public void init() {
      LogUtil.debug(TAG, "init");
      WebViewInstBridge.getInstance().init();
      WebViewInstSinkBridge.getInstance().init();
      // Runs only after both bridges are initialised.
      this.initImpl();
   }

   private native void createNativeWebViewImpl(String viewId);

   private native void initImpl();

   public void refresh(String viewId) {
   }
}
