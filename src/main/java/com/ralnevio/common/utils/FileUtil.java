/*
 * Reads a whole file into memory. On an IOException it logs at debug level and returns null, so
 * callers must check for null.
 */
package com.ralnevio.common.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtil {
    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            RegulaLog.d(e);
            return null;
        }
    }
}
