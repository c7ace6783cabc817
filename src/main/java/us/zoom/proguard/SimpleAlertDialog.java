/*
 * Wraps an AppCompat AlertDialog.Builder. Each setter forwards to it and returns this for
 * chaining, and create builds the dialog from whatever was set.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog: a message and up to two buttons. */
public class SimpleAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /**
         * textId is a string resource id, not text. The dialog closes itself after either button
         * is clicked and its listener has run.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current settings, and that dialog is
         * not shown yet.
         */
        public Dialog create() {
            return builder.create();
        }
    }
}
