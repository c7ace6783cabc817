/*
 * Shows the comments screen as a dialog rather than a full fragment. Dismissing it finishes the
 * fragment, and the dialog itself comes from DialogUtils with a 0.7 factor. Once the view is
 * created, it gets small bottom padding. When the dialog is an AlertDialog shown as a dialog, the
 * view also becomes its content and the dialog is resized after every layout pass.
 */
package us.zoom.zimmsg.chats.tablet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.DialogUtils;
import us.zoom.zimmsg.fragment.IMCommentsFragment;

public class MMCommentsDialogFragment extends IMCommentsFragment {
    
    /**
     * Dismiss goes through finishFragment(true) so closing follows the fragment's own finish path.
     */
    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an application context, both the padding and the dialog wiring are skipped.
        Context ctx = ZmBaseApplication.getAppContext();
        if (ctx == null) {
            return;
        }
        int paddingSmall = ctx.getResources().getDimensionPixelSize(us.zoom.videomeetings.R.dimen.zm_padding_small_size);
        view.setPadding(0, 0, 0, paddingSmall);
        final Dialog dialog = getDialog();
        // Any other dialog, or a fragment not shown as a dialog, keeps only the padding.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
            // Resize the dialog whenever the content is laid out again
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    adjustDialogSize(dialog);
                }
            });
        }
    }

    @Override
    protected boolean isDialog() {
        return true;
    }

    @Override
    protected String getFragTag() {
        return "MMCommentsDialogFragment";
    }
}
