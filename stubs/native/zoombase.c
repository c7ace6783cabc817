/* Stand-in for libzoombase.so, the engine behind the hybrid web layer (HybridJniManager,
 * WebViewInstBridge, WebViewInstSinkBridge) and the process-to-process port (IPCPort).
 * Web: the bridges register themselves; once HybridJniManager.initImpl has run, a page's message
 * (HybridWebPage.postMessage) goes to the sink's logRecvWebMessage.
 * IPC: nativeInit registers the port by type and reports it ready; a received message is answered
 * through the port's _sendMessage with the same payload, back to its sender. */
#include <jni.h>
#include <string.h>

#define MAX_PORTS 8

static jobject web_bridge, web_sink, ports[MAX_PORTS];
static int hybrid_ready;

static void keep(JNIEnv *env, jobject *slot, jobject obj) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = (*env)->NewGlobalRef(env, obj);
}

JNIEXPORT void JNICALL Java_us_zoom_hybrid_jni_WebViewInstBridge_nativeInitImpl(JNIEnv *env, jobject self) {
    keep(env, &web_bridge, self);
}

JNIEXPORT void JNICALL Java_us_zoom_hybrid_jni_WebViewInstSinkBridge_nativeInitImpl(JNIEnv *env, jobject self) {
    keep(env, &web_sink, self);
}

JNIEXPORT void JNICALL Java_us_zoom_hybrid_jni_HybridJniManager_initImpl(JNIEnv *env, jobject self) {
    hybrid_ready = web_bridge != NULL && web_sink != NULL;
}

JNIEXPORT jboolean JNICALL Java_us_zoom_hybrid_jni_HybridWebPage_postMessage(JNIEnv *env, jclass cls,
        jstring msg, jstring token, jboolean mobile_safe_web) {
    if (!hybrid_ready) return JNI_FALSE;
    jmethodID log = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, web_sink), "logRecvWebMessage",
                                        "(Ljava/lang/String;Ljava/lang/String;Z)V");
    (*env)->CallVoidMethod(env, web_sink, log, msg, token, mobile_safe_web);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_us_zoom_common_ipc_IPCPort_nativeInit(JNIEnv *env, jobject self, jint type) {
    if (type < 0 || type >= MAX_PORTS) return;
    keep(env, &ports[type], self);
    jmethodID ready = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "_setNativePortReady", "(Z)V");
    (*env)->CallVoidMethod(env, self, ready, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_us_zoom_common_ipc_IPCPort_onMessageReceivedImpl(JNIEnv *env, jobject self,
        jint type, jbyteArray message, jint offset) {
    jsize len = (*env)->GetArrayLength(env, message);
    if (type < 0 || type >= MAX_PORTS || !ports[type] || offset < 8 || len < offset) return;
    jbyte header[8];
    (*env)->GetByteArrayRegion(env, message, 0, 8, header);
    jbyteArray reply = (*env)->NewByteArray(env, 8 + len - offset);
    (*env)->SetByteArrayRegion(env, reply, 0, 4, header + 4);   /* sender: this process (the receiver) */
    (*env)->SetByteArrayRegion(env, reply, 4, 4, header);       /* receiver: the one that sent it */
    jbyte *payload = (*env)->GetByteArrayElements(env, message, NULL);
    (*env)->SetByteArrayRegion(env, reply, 8, len - offset, payload + offset);
    (*env)->ReleaseByteArrayElements(env, message, payload, JNI_ABORT);
    jmethodID send = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ports[type]), "_sendMessage", "([B)Z");
    (*env)->CallBooleanMethod(env, ports[type], send, reply);
}
