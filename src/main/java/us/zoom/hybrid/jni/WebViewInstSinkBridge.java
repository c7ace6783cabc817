/*
 * Lazily created singleton whose init hands setup to native code, and which logs each received web
 * message with its token and isMobileSafeWeb flag.
 */
package us.zoom.hybrid.jni;

import us.zoom.proguard.LogUtil;
import us.zoom.proguard.MultiStringConcatUtil;

public class WebViewInstSinkBridge {
   private static final String TAG = "WebViewInstSinkBridge";
   private static WebViewInstSinkBridge INSTANCE = null;

   private WebViewInstSinkBridge() {
   }

   public static synchronized WebViewInstSinkBridge getInstance() {
      if (INSTANCE == null) {
         INSTANCE = new WebViewInstSinkBridge();
      }

      return INSTANCE;
   }

   public void init() {
      this.nativeInitImpl();
   }

   private native void nativeInitImpl();

   /**
    * Only writes a debug log line; the message is neither stored nor forwarded.
    */
   public void logRecvWebMessage(String msg, String token, boolean isMobileSafeWeb) {
      LogUtil.debug(
         TAG,
         MultiStringConcatUtil.concatToBuilder("onRecvWebMessage: ", msg, ", tag", token, ", ").append(isMobileSafeWeb).toString()
      );
   }
}
