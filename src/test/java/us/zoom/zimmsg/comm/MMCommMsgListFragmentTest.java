/*
 * Tests the message list fragment for a chat session, hosted in SimpleActivity through
 * AppStart.showIntent. setUp registers both users, seeds the session with the text message m1
 * before launch, and keeps the activity controller so the tests can pause and resume. The helpers
 * reach the binding's RecyclerView, start a pull-to-refresh by calling the SwipeRefreshLayout's
 * private listener through reflection, and tap a row and then an entry of the latest AlertDialog
 * menu. The tests cover the select-mode title bar, refresh picking up new messages, retrying a
 * failed send, and saving a file, both without and with a storage permission request.
 */
package us.zoom.zimmsg.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import us.zoom.proguard.BizRetryMenu;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

@RunWith(RobolectricTestRunner.class)
public class MMCommMsgListFragmentTest {
    /**
     * Static, so every test instance adds its session under a fresh id.
     */
    private static int seq;
    private final ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
    private final ZoomBuddy ann = new ZoomBuddy("ann@xmpp.zoom.us", "Ann");
    /**
     * Takes no group, only the other user, unlike the group session in the thread tests.
     */
    private final ZoomChatSession session = new ZoomChatSession(null, ann);
    private ActivityController<SimpleActivity> controller;
    private MMCommMsgListFragment fragment;

    @Before
    public void setUp() {
        messenger.myself = new ZoomBuddy("me@xmpp.zoom.us", "Me");
        messenger.addBuddy(messenger.myself);
        messenger.addBuddy(ann);
        String sessionId = "chat" + (++seq);
        messenger.addSession(sessionId, session);
        Bundle args = new Bundle();
        args.putString(MMCommMsgListFragment.ARG_SESSION_ID, sessionId);
        // Setting the body after addMessage still counts, because the session holds this same
        // object.
        message("m1", ann, 0).body = "Hi";
        controller = Robolectric.buildActivity(SimpleActivity.class,
                AppStart.showIntent(MMCommMsgListFragment.class.getName(), args)).setup();
        fragment = (MMCommMsgListFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // Lets the initial load finish so the list has its first row before any test starts.
        idle();
    }

    private ZoomMessage message(String id, ZoomBuddy sender, int type) {
        ZoomMessage msg = new ZoomMessage(id);
        msg.senderID = sender.getJid();
        msg.messageType = type;
        msg.stamp = msg.serverSideTime = System.currentTimeMillis();
        session.addMessage(msg);
        return msg;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return fragment.getBinding().getListView();
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = fragment.getBinding().getSwipeRefreshLayout();
        // Sets the spinner the way a real pull would; the refresh test then expects it to be
        // turned off.
        swipe.setRefreshing(true);
        // mListener is the library's private field for the refresh callback; calling it does what
        // a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    /** Taps the row at position, then the menu's entry. */
    private void chooseFromMenu(int position, int entry) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Expects the row tap to open an AlertDialog with a list as the latest dialog.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt(entry) needs that entry to be laid out as a visible child of the menu list.
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        idle();
    }

    @Test
    public void selectModeTitleBarRefreshAndRetry() throws Exception {
        View select = fragment.getBinding().getTitleBar().normalModeButton;
        View cancel = fragment.getBinding().getTitleBar().selectModeView;
        select.performClick();
        idle();
        // Select mode swaps the select button for the cancel view, and cancelling swaps them back.
        assertEquals(View.GONE, select.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idle();
        assertEquals(View.VISIBLE, select.getVisibility());

        ZoomMessage failed = message("m2", messenger.myself, 0);
        failed.body = "Sorry";
        failed.messageState = BizRetryMenu.STATE_SEND_FAILED;
        // m2 was added after launch, so only the refresh brings it in. Worked count: m1 plus m2
        // gives 2.
        pullToRefresh();
        assertFalse(fragment.getBinding().getSwipeRefreshLayout().isRefreshing());
        assertEquals(2, list().getAdapter().getItemCount());

        // Row 1 is the failed m2; its first menu entry is expected to move the message out of
        // STATE_SEND_FAILED to the state checked next.
        chooseFromMenu(1, 0);
        assertEquals(7, failed.messageState);
    }

    @Test
    public void fileMenuSavesOnceThePermissionResultReachesTheActiveScreen() throws Exception {
        // A real file with content, so the save copies actual bytes.
        File file = File.createTempFile("report", ".txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("Q3");
        }
        ZoomMessage.FileInfo info = new ZoomMessage.FileInfo();
        info.localPath = file.getPath();
        // After the refresh below, this file message is row 1.
        message("f1", ann, 10).files.add(info);
        pullToRefresh();
        // Where the save is expected to land: the public Downloads folder, under the file's own
        // name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getName());

        // Android 13 and later: no storage permission to ask for
        chooseFromMenu(1, 0);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        // delete() returns true only if the file existed; deleting it also clears the way for the
        // next save check.
        assertTrue(saved.delete());

        int sdk = Build.VERSION.SDK_INT;
        // Pretends to run below Android 13 so the permission path is taken; finally puts the real
        // value back for the other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            chooseFromMenu(1, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // the system hands the result on before the screen is active again
        controller.pause();
        // The permission result arrives while the activity is paused.
        fragment.onRequestPermissionsResult(MMCommMsgListFragment.REQUEST_SAVE_FILE,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The file is not saved while paused; the save only happens on resume.
        assertFalse(saved.exists());
        controller.resume();
        assertTrue(saved.exists());
    }
}
