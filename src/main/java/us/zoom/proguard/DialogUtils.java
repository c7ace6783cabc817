package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /** An empty AlertDialog as wide as widthRatio of the screen; the fragment sets its view. */
    public static Dialog createDialog(Context context, float widthRatio) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
