package us.zoom.proguard;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SaveFileUtils {
    /** The album: the shared Pictures folder. */
    public static String getSaveDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /** Creates the file and its folders; replace: an existing file is emptied first. */
    public static boolean ensureFile(String path, boolean replace) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (replace && file.exists() && !file.delete()) {
            return false;
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
