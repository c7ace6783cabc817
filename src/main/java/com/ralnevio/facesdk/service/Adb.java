/*
 * Returns a string produced by the native library that is loaded when the class initializes.
 */
package com.ralnevio.facesdk.service;

final class Adb {
    static {
        System.loadLibrary("dsxh");
    }

    public static String getKey() {
        return zzd();
    }

    private static native String zzd();
}
