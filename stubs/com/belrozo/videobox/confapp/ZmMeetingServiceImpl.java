// Stand-in for the meeting module's service (the meeting process): shows the dialog that tells the user a
// permission is off and must be allowed in the system settings.
package com.belrozo.videobox.confapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.videomeetings.R;

public class ZmMeetingServiceImpl implements IZmMeetingService {

    @Override
    public void showPermissionUnableAccessDialog(FragmentManager fragmentManager, String permission) {
        UnableAccessDialog dialog = new UnableAccessDialog();
        Bundle args = new Bundle();
        args.putString("permission", permission);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "UnableAccessDialog");
    }

    public static class UnableAccessDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.zm_msg_permission_unable_access, requireArguments().getString("permission")))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
