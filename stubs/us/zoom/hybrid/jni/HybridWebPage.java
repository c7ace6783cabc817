// Stand-in for a web page of the hybrid layer: postMessage hands the page's message to the engine
// (stubs/native/zoombase.c), which routes it to the registered WebViewInstSinkBridge. False when the
// hybrid layer is not registered with the engine.
package us.zoom.hybrid.jni;

public final class HybridWebPage {
    private HybridWebPage() {
    }

    public static native boolean postMessage(String msg, String token, boolean isMobileSafeWeb);
}
