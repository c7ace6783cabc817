/*
 * Tests the thread list and the comments view shown as tablet dialogs, the history-removed row,
 * and bot message cards, all built on the shared messenger from ZmInstanceHolder. setUp registers
 * the user and Ann, gives each test its own group session id, and wraps the session so every
 * read-receipt lookup is counted and can be replaced by bad data. The helpers host a dialog
 * fragment in SimpleActivity, drain the main looper, and walk the view tree depth-first, either to
 * collect the text of visible TextViews or to find the first view of a type. The assertions
 * compare whole collected texts, so a receipt line in the same TextView as its message changes the
 * match.
 */
package us.zoom.zimmsg.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import us.zoom.proguard.MessageTemplateItem;
import us.zoom.proguard.MessageTemplateSection;
import us.zoom.proguard.MessageTemplateSectionGroup;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.fragment.ZMFragment;
import us.zoom.videomeetings.R;
import us.zoom.zimmsg.chats.tablet.MMCommentsDialogFragment;
import us.zoom.zimmsg.chats.tablet.MMThreadsDialogFragment;
import us.zoom.zimmsg.fragment.IMCommentsFragment;
import us.zoom.zimmsg.view.mm.MMMessageRemoveHistory;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageTemplateSectionGroupView;
import us.zoom.zmsg.view.mm.MMMessageItem;

/** The thread list (read receipts, E2E), the tablet thread and comment dialogs, the history-removed row, bot cards. */
@RunWith(RobolectricTestRunner.class)
public class IMThreadsTest {
    /**
     * Static, so it keeps counting across test instances and each test registers a session id the
     * messenger has not yet seen.
     */
    private static int seq;
    private final ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
    private final ZoomBuddy ann = new ZoomBuddy("ann@xmpp.zoom.us", "Ann");
    private final ZoomGroup group = new ZoomGroup();
    private String sessionId;
    private ZoomChatSession session;
    /** How often the screen asked the engine for the read receipt; the engine's answer, unless badData is set. */
    private int receiptQueries;
    /**
     * Null by default; once set, every later receipt lookup in that test returns it instead of the
     * session's own answer.
     */
    private String badData;
    private SimpleActivity activity;

    @Before
    public void setUp() {
        messenger.myself = new ZoomBuddy("me@xmpp.zoom.us", "Me");
        messenger.addBuddy(messenger.myself);
        messenger.addBuddy(ann);
        // Group of 3; the receipts below are expected to read "of 2" with this count.
        group.buddyCount = 3;
        sessionId = "group" + (++seq);
        // The anonymous subclass counts every receipt lookup and substitutes badData when it is
        // set, otherwise falling back to the base answer.
        session = new ZoomChatSession(group, null) {
            @Override
            public String getReadReceiptCount(String msgId) {
                receiptQueries++;
                return badData != null ? badData : super.getReadReceiptCount(msgId);
            }
        };
        messenger.addSession(sessionId, session);
    }

    private ZoomMessage message(String id, ZoomBuddy sender, String body) {
        ZoomMessage msg = new ZoomMessage(id);
        msg.senderID = sender.getJid();
        msg.body = body;
        // Both timestamps take the same current time.
        msg.stamp = msg.serverSideTime = System.currentTimeMillis();
        // Re-adding an id already in the session stands for an edit of that message, as the t3
        // steps below rely on.
        session.addMessage(msg);
        return msg;
    }

    /** The chat screen shows the dialog as a tablet does; returns the texts on the dialog. */
    private Dialog showDialog(DialogFragment dialog, Bundle args) {
        // A plain ZMFragment fills the activity, and the dialog is then shown over it from the
        // activity's fragment manager.
        Intent intent = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, ZMFragment.class.getName());
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // getDialog() is null until the show transaction has run.
        idle();
        return dialog.getDialog();
    }

    private Dialog showThreads() {
        return showThreads(new MMThreadsDialogFragment());
    }

    private Dialog showThreads(MMThreadsDialogFragment threads) {
        Bundle args = new Bundle();
        args.putString(IMThreadsFragment.ARG_SESSION_ID, sessionId);
        return showDialog(threads, args);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden TextViews are skipped, so a text that is present but not visible does not count
        // as shown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so the lists come out in layout order, which the bot
            // card assertions depend on.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> texts(Dialog dialog) {
        // Idles first so any pending update is drawn before the texts are read.
        idle();
        return texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void threadsDialogShowsNewMessagesAndTheReadReceiptWhenTheServerAnswers() {
        message("t1", ann, "Hi all");
        message("t2", messenger.myself, "Lunch?");
        MMThreadsDialogFragment threads = new MMThreadsDialogFragment();
        Dialog dialog = showThreads(threads);
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertTrue(texts(dialog).containsAll(Arrays.asList("Hi all", "Lunch?")));
        assertFalse(texts(dialog).contains("Back"));
        // Opening the list makes exactly one receipt lookup, for the user's own message.
        assertEquals(1, receiptQueries);

        // pending request: asked again every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Worked count: 10 s at one lookup every 5 s adds 2 to the first lookup, giving 3.
        assertEquals(3, receiptQueries);

        session.onReadReceiptReturned("t2", Arrays.asList(ann.getJid()));
        // The receipt is added to the message's own TextView after a newline, so it is one
        // collected text.
        assertTrue(texts(dialog).contains("Lunch?\nRead by 1 of 2"));
        int queries = receiptQueries;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the answer, a further 10 s adds no lookups, so the repeat stops once the server
        // has replied.
        assertEquals(queries, receiptQueries);

        // a message of mine arrives while the list is open, then is edited: the receipt moves to it
        message("t3", messenger.myself, "Coffee?");
        session.onReadReceiptReturned("t3", Arrays.asList(ann.getJid()));
        // Lunch? still shows its receipt line, so the whole text "Lunch?" matching here must be
        // the new row's?
        assertTrue(texts(dialog).containsAll(Arrays.asList("Lunch?", "Coffee?\nRead by 1 of 2")));
        // Same id t3 again: the row shows the new body and keeps its receipt line.
        message("t3", messenger.myself, "Coffee at 3?");
        assertTrue(texts(dialog).contains("Coffee at 3?\nRead by 1 of 2"));

        threads.dismiss();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingTheListStopsAskingAndTheLogKeepsNoChatText() {
        message("t1", messenger.myself, "Lunch?");
        MMThreadsDialogFragment threads = new MMThreadsDialogFragment();
        showThreads(threads);
        assertEquals(1, receiptQueries);
        // No log line under the ReadReceipt tag may contain the message body.
        assertTrue(ShadowLog.getLogsForTag("ReadReceipt").stream().noneMatch(log -> log.msg.contains("Lunch?")));

        threads.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Still 1 after 10 s with the dialog dismissed, so the repeated lookup ends with the list.
        assertEquals(1, receiptQueries);
    }

    @Test
    public void noReadReceiptOverTheMemberLimitOrOnBadData() {
        message("t1", messenger.myself, "Lunch?");
        session.onReadReceiptReturned("t1", Arrays.asList(ann.getJid()));
        // The limit of 2 is below the group count of 3; the list still shows the message but makes
        // no receipt lookup at all, even though a receipt was returned before opening.
        messenger.channelMemberLimit = 2;
        assertTrue(texts(showThreads()).contains("Lunch?"));
        assertEquals(0, receiptQueries);

        messenger.channelMemberLimit = 500;
        // Unreadable receipt data: one lookup is made, and the whole text "Lunch?" shows no
        // receipt line was added.
        badData = "{reqId";
        assertTrue(texts(showThreads()).contains("Lunch?"));
        assertEquals(1, receiptQueries);
    }

    @Test
    public void e2eMessagesAreDecryptedOnceTheKeyIsHere() {
        // The body is stored Base64-encoded; once the key is available the plaintext is expected
        // on screen.
        ZoomMessage secret = message("e1", ann, Base64.getEncoder().encodeToString("Secret".getBytes(StandardCharsets.UTF_8)));
        secret.e2eMessage = true;
        secret.messageState = 3;
        // Without a key session, a placeholder is shown instead of the body.
        assertTrue(texts(showThreads()).contains("Decrypting message…"));

        messenger.e2eKeySessions.add(sessionId);
        assertTrue(texts(showThreads()).contains("Secret"));
        // Across both openings, exactly one download request is recorded, for e1.
        assertEquals(Arrays.asList("e1"), session.downloadRequests);
    }

    @Test
    public void commentsDialogShowsTheThreadAndItsReplies() {
        message("t1", ann, "Plan?");
        ZoomMessage reply = message("c1", messenger.myself, "Friday");
        // Marked as a comment on thread t1, so the comments view for t1 shows it under the
        // thread's root message.
        reply.comment = true;
        reply.threadID = "t1";
        Bundle args = new Bundle();
        args.putString(IMCommentsFragment.ARG_SESSION_ID, sessionId);
        args.putString(IMCommentsFragment.ARG_THREAD_ID, "t1");
        MMCommentsDialogFragment comments = new MMCommentsDialogFragment();
        Dialog dialog = showDialog(comments, args);
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(texts(dialog).containsAll(Arrays.asList("Plan?", "Friday")));
        comments.dismiss();
        idle();
        // After dismissal and an idle, the fragment no longer holds a dialog.
        assertNull(comments.getDialog());
    }

    @Test
    public void historyRemovedRowOpensTheLearnMoreDialog() {
        session.timedChatDays = 7;
        Dialog threads = showThreads();
        idle();
        // find returns null if no such row exists, and the next line would then throw.
        MMMessageRemoveHistory row = find(threads.getWindow().getDecorView(), MMMessageRemoveHistory.class);
        TextView text = row.findViewById(R.id.txtMessage);
        // The day count set on the session appears in the row's text.
        assertEquals("Messages older than 7 days are removed", text.getText().toString());
        text.performClick();
        idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        // The learn-more dialog fragment is looked up by its class name, used as its tag.
        AlertDialog learnMore = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(
                MMMessageRemoveHistory.RemoveHistoryDialog.class.getName())).getDialog();
        // The negative button, not the positive one, is expected to start the browser intent
        // checked below.
        learnMore.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://support.zoom.us/", browser.getDataString());
    }

    /**
     * Preorder depth-first: the view itself is tested before its children, and the first match
     * wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void botCardLaysOutItsSections() {
        MessageTemplateSection section = new MessageTemplateSection();
        section.setItems(Arrays.asList(text("Build #12"), text("passed")));
        MessageTemplateSectionGroup card = new MessageTemplateSectionGroup(
                Arrays.asList(text("CI bot"), section, text("details")), null);
        MMMessageTemplateSectionGroupView view = new MMMessageTemplateSectionGroupView(
                RuntimeEnvironment.getApplication());
        MMMessageItem item = new MMMessageItem(ZmInstanceHolder.getInstance(), null);
        // The drawable passed here is expected to end up as the section child's background, as
        // checked last.
        view.setSectionGroup(item, card, android.R.drawable.editbox_background);

        // Worked layout: the three parts become 2 children. The plain items "CI bot" and "details"
        // share child 0, even though the section sits between them, and the section's two items
        // form child 1.
        assertEquals(2, view.getChildCount());
        assertEquals(Arrays.asList("CI bot", "details"), texts(view.getChildAt(0), new ArrayList<>()));
        assertEquals(Arrays.asList("Build #12", "passed"), texts(view.getChildAt(1), new ArrayList<>()));
        assertTrue(view.getChildAt(1).getBackground() != null);
    }

    private static MessageTemplateItem text(String text) {
        MessageTemplateItem item = new MessageTemplateItem();
        item.setText(text);
        return item;
    }
}
