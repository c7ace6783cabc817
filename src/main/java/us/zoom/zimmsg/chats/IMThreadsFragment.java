/*
 * Shows one chat's threads and keeps the list current. onCreateView reads the session id, gives it
 * to the list view and registers two messenger listeners. These forward read-receipt replies and
 * message changes to the list until onDestroyView removes them. The same listener objects are
 * added and removed, so each registration is paired with its removal.
 */
package us.zoom.zimmsg.chats;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.zimmsg.view.mm.IMThreadsRecyclerView;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** A chat's threads (argument "sessionId"), with the read receipt of my latest message. */
public class IMThreadsFragment extends BaseDialogFragment {
    public static final String ARG_SESSION_ID = "sessionId";

    private IMThreadsRecyclerView threadsView;
    private String sessionId;
    /**
     * Reads threadsView when a reply arrives, so the reply goes to whichever list view the field
     * holds at that moment.
     */
    private final ZoomMessenger.ReadReceiptListener readReceiptListener =
            reqId -> threadsView.onReadReceiptReqReturned(reqId);
    private final ZoomMessenger.MessageChangeListener messageChangeListener = new ZoomMessenger.MessageChangeListener() {
        @Override
        public void onMessageAdded(String sessionId, ZoomMessage message) {
            // Added messages from other chats are dropped. TextUtils.equals treats two nulls as
            // equal, so a fragment without a session id accepts messages whose session id is null.
            if (TextUtils.equals(sessionId, IMThreadsFragment.this.sessionId)) {
                threadsView.onMessageAdded(message, true);
            }
        }

        @Override
        public void onMessageUpdated(String sessionId, String msgId) {
            // Updates are passed on with their session id and without the check that
            // onMessageAdded makes.
            threadsView.onMessageUpdated(sessionId, msgId);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_threads_fragment, container, false);
        View back = view.findViewById(R.id.btnBack);
        // The back button is hidden when the screen is shown as a dialog. Otherwise it calls
        // finishFragment, which dismisses a dialog or finishes the hosting activity.
        back.setVisibility(isDialogFragment() ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> finishFragment(true));
        threadsView = view.findViewById(R.id.threadsRecyclerView);
        sessionId = getArguments() == null ? null : getArguments().getString(ARG_SESSION_ID);
        threadsView.setSessionId(sessionId);
        ZmInstanceHolder.getInstance().getZoomMessenger().addReadReceiptListener(readReceiptListener);
        ZmInstanceHolder.getInstance().getZoomMessenger().addMessageChangeListener(messageChangeListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed before super so the messenger stops calling into a list view
        // that is being torn down.
        ZmInstanceHolder.getInstance().getZoomMessenger().removeReadReceiptListener(readReceiptListener);
        ZmInstanceHolder.getInstance().getZoomMessenger().removeMessageChangeListener(messageChangeListener);
        super.onDestroyView();
    }

    /** Keeps the dialog's width; its height follows the content. */
    protected void adjustDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // The width is read back from the window's current attributes, so only the height
            // changes; a dialog without a window is left alone.
            window.setLayout(window.getAttributes().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** True where the screen is shown as a dialog (tablet): it has no back button then. */
    protected boolean isDialogFragment() {
        return false;
    }

    protected String getFragTag() {
        return "IMThreadsFragment";
    }
}
