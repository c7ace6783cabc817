/* Stand-in for libdsxh.so, the native library behind com.ralnevio.facesdk.service.Adb:
 * zzd() hands out the key that masks the liveness request body. */
#include <jni.h>

#define DSXH_KEY "dsxh-stand-in-key"

JNIEXPORT jstring JNICALL Java_com_ralnevio_facesdk_service_Adb_zzd(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, DSXH_KEY);
}
