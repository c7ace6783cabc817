/*
 * Builds the screen for one chat thread. onCreateView reads the session and thread IDs from the
 * arguments and looks up the chat session through the messenger from the instance holder. It then
 * fills a threads adapter with the root message, followed by each reply listed in the engine's
 * comment data. addItem turns each message into a list item and marks it as mine when the sender's
 * JID matches the signed-in user's. The list is filled once, while the view is created.
 */
package us.zoom.zimmsg.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.proguard.IMNavContext;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageItem;
import us.zoom.zmsg.view.mm.MMThreadsAdapter;

/** A thread's comments (replies): the thread's message (argument "threadId") and its replies, oldest first. */
public class IMCommentsFragment extends BaseDialogFragment {
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_THREAD_ID = "threadId";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_comments_fragment, container, false);
        View back = view.findViewById(R.id.btnBack);
        // isDialog is false in this class, so the back button shows; a subclass whose isDialog
        // returns true hides it.
        back.setVisibility(isDialog() ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> finishFragment(true));
        MMThreadsAdapter adapter = new MMThreadsAdapter(requireContext());
        RecyclerView list = view.findViewById(R.id.commentsRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // With no arguments an empty Bundle is used, so both IDs read as null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String sessionId = args.getString(ARG_SESSION_ID);
        String threadId = args.getString(ARG_THREAD_ID);
        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger.getSessionById(sessionId);
        // Without a session or a non-empty thread ID nothing is added and the list stays empty.
        if (session != null && !TextUtils.isEmpty(threadId)) {
            // The thread's own message goes first; getMessageById may give null for it, and
            // addItem is still called with that null.
            addItem(adapter, messenger, session, sessionId, session.getMessageById(threadId));
            // Replies follow in the order getThreadIdsList returns them from the comment data for
            // this session and thread.
            for (String id : messenger.getThreadDataProvider().getCommentData(sessionId, threadId).getThreadIdsList()) {
                addItem(adapter, messenger, session, sessionId, session.getMessageById(id));
            }
        }
        return view;
    }

    /**
     * Builds one list item for message and appends it to the adapter; a message for which create
     * returns null is dropped.
     */
    private void addItem(MMThreadsAdapter adapter, ZoomMessenger messenger, ZoomChatSession session, String sessionId,
                         ZoomMessage message) {
        ZoomBuddy myself = messenger.getMyself();
        // A null message or no signed-in user counts as not mine; otherwise the JIDs are compared
        // with TextUtils.equals, which also treats two nulls as equal.
        boolean mine = message != null && myself != null && TextUtils.equals(myself.getJid(), message.getSenderID());
        MMMessageItem item = MMMessageItem.create(ZmInstanceHolder.getInstance(), IMNavContext.getInstance(), message,
                sessionId, messenger, session.isGroup(), mine, requireContext(), null, null);
        if (item != null) {
            adapter.items.add(item);
        }
    }

    /** Keeps the dialog's width; its height follows the content. */
    protected void adjustDialogSize(Dialog dialog) {
        // getWindow may be null, and then the size is left as it is.
        Window window = dialog.getWindow();
        if (window != null) {
            // The current width is passed back unchanged, so only the height becomes WRAP_CONTENT.
            window.setLayout(window.getAttributes().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** True where the screen is shown as a dialog (tablet): it has no back button then. */
    protected boolean isDialog() {
        // Always false here, so the back button is visible; a subclass overrides it for the dialog
        // form.
        return false;
    }

    protected String getFragTag() {
        return "IMCommentsFragment";
    }
}
