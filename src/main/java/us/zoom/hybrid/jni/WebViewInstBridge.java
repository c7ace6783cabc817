/*
 * Lazily created singleton whose init hands setup to native code; refresh only logs the given view
 * id.
 */
package us.zoom.hybrid.jni;

import us.zoom.proguard.LogUtil;
import us.zoom.proguard.StringConcatUtil;

public class WebViewInstBridge {
   private static final String TAG = "WebViewInstBridge";
   private static WebViewInstBridge INSTANCE = null;

   private WebViewInstBridge() {
   }

   /**
    * Synchronized so that concurrent first calls still create only one instance.
    */
   public static synchronized WebViewInstBridge getInstance() {
      if (INSTANCE == null) {
         INSTANCE = new WebViewInstBridge();
      }

      return INSTANCE;
   }

   public void init() {
      this.nativeInitImpl();
   }

   private native void nativeInitImpl();

   public void refresh(String viewId) {
      LogUtil.debug(TAG, StringConcatUtil.concat("refresh: ", viewId));
   }
}
