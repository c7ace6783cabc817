/*
 * Inflates reset_contact_link_dialog and looks up its reset and cancel buttons by id once, for the
 * dialog to attach click handling. Either field is null when the layout lacks that id.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.zoom.videomeetings.R;

/** The views of reset_contact_link_dialog. */
public class ResetContactLinkDialogBinding {
    private final View root;
    public final View btnReset;
    public final View btnCancel;

    private ResetContactLinkDialogBinding(View root) {
        this.root = root;
        btnReset = root.findViewById(R.id.btn_reset);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    /**
     * With attachToParent true and a non-null parent, root is the parent view.
     */
    public static ResetContactLinkDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ResetContactLinkDialogBinding(inflater.inflate(R.layout.reset_contact_link_dialog, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
