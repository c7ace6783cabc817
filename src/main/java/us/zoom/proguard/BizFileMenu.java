/*
 * Shows a two-row menu for a file message: row 0 hands the save to the fragment, and any other row
 * deletes the message. saveFile copies the message's first attached file into the public Downloads
 * directory, replacing any file there with the same name.
 */
package us.zoom.proguard;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import us.zoom.videomeetings.R;
import us.zoom.zimmsg.comm.MMCommMsgListFragment;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.view.mm.MMMessageItem;

/** The menu of a file message in the message list: save the file to Downloads, or delete the message. */
public class BizFileMenu {

    public void show(MMCommMsgListFragment fragment, MMMessageItem item) {
        Context context = fragment.requireContext();
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[] {context.getString(R.string.zm_btn_save),
                        context.getString(R.string.zm_btn_delete)}, (dialog, which) -> {
                    // The list is reloaded only when the delete reports success, so a failed
                    // delete leaves it as shown.
                    if (which == 0) {
                        fragment.saveFile(item);
                    } else if (item.deleteMessage(context)) {
                        fragment.loadMessages();
                    }
                })
                .show();
    }

    /** Copies the message's first file into Downloads; false if the file is not on this device. */
    public static boolean saveFile(MMMessageItem item) {
        // With no attached files, info stays null; otherwise the first file's index selects its
        // info.
        ZoomMessage.FileInfo info = item.zoomFiles.isEmpty() ? null : item.getFileInfo(item.zoomFiles.get(0).getFileIndex());
        // Without a local path there is nothing to copy, so the save reports false.
        if (info == null || info.localPath == null) {
            return false;
        }
        File source = new File(info.localPath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            // The result of mkdirs is ignored: if the directory is still missing, the copy throws
            // and false is returned.
            dir.mkdirs();
            Files.copy(source.toPath(), new File(dir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
