/*
 * Shows a list of context menu entries in an AlertDialog. Builder collects the adapter and
 * listener, and build copies them into a new ContextMenuDialog. onCreateDialog wraps the adapter
 * in a ListView whose taps report the tapped view and position to the listener and then close the
 * dialog.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A context menu shown as a dialog; a tap on an entry goes to the listener and closes the menu. */
public class BaseContextMenuDialog extends DialogFragment {
    /**
     * Set only by Builder.build and kept in fields, not in the fragment's arguments.
     */
    ContextMenuListAdapter<?> adapter;
    OnContextMenuClickListener listener;

    public static Builder builder(Context context) {
        // The context is unused; each call returns a fresh empty Builder.
        return new Builder();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The listener runs before dismiss and must have been given to the builder, since it
            // is called unchecked.
            listener.onContextMenuClick(view, position);
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }

    public static class Builder {
        private ContextMenuListAdapter<?> adapter;
        private OnContextMenuClickListener listener;

        public Builder setAdapter(ContextMenuListAdapter<?> adapter, OnContextMenuClickListener listener) {
            this.adapter = adapter;
            this.listener = listener;
            return this;
        }

        public ContextMenuDialog build() {
            ContextMenuDialog dialog = new ContextMenuDialog();
            dialog.adapter = adapter;
            dialog.listener = listener;
            return dialog;
        }
    }
}
