/*
 * Robolectric tests that turn engine-side ZoomMessage objects into MMMessageItem objects and check
 * the results: type codes, display texts, menu permissions, delete results with their toasts,
 * thread replies, link previews, bot files, restrictions and the pin and giphy helpers. Each test
 * adds messages to the current session through message() and builds items through item() or
 * MMMessageListData.from. The messenger comes from the ZmInstanceHolder singleton, so it is shared
 * by every test. setUp assigns only myself, the two buddies, connectionGood and a fresh session,
 * so other messenger flags a test sets stay set for the tests that run after it.
 */
package us.zoom.zmsg.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrozo.videobox.ptapp.IMProtos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import us.zoom.proguard.FileListPart;
import us.zoom.proguard.IMNavContext;
import us.zoom.proguard.MessageItemUtils;
import us.zoom.proguard.RobotFile;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.zimmsg.comm.MMMessageListData;
import us.zoom.zimmsg.comm.AnyMessageCondition;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

@RunWith(RobolectricTestRunner.class)
public class MMMessageItemTest {
    /**
     * One year in milliseconds, 31,536,000,000. The L makes the product long, since it is far
     * above the int maximum of 2,147,483,647. Tests subtract 3 * YEAR to make a message about
     * three years old.
     */
    private static final long YEAR = 365 * 86400_000L;
    /**
     * Static because JUnit makes a new test instance for each test method; an instance field would
     * start at 0 every time and repeat session ids.
     */
    private static int seq;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ZmInstanceHolder inst = ZmInstanceHolder.getInstance();
    private final ZoomMessenger messenger = inst.getZoomMessenger();
    private final ZoomBuddy ann = new ZoomBuddy("ann@xmpp.zoom.us", "Ann");
    private String sessionId;
    private ZoomChatSession session;

    @Before
    public void setUp() {
        // item() compares a message's sender with this buddy's jid to decide whether the message
        // is the user's own.
        messenger.myself = new ZoomBuddy("me@xmpp.zoom.us", "Me");
        messenger.addBuddy(messenger.myself);
        messenger.addBuddy(ann);
        // deletesOrRecallsWithToasts turns the connection off, so it is turned back on before each
        // test.
        messenger.connectionGood = true;
        sessionId = "session" + (++seq);
        // A one-to-one session with Ann: no group and Ann as the buddy. menuRules builds a channel
        // the other way round, with a group and no buddy.
        session = new ZoomChatSession(null, ann);
        messenger.addSession(sessionId, session);
    }

    /**
     * Adds the message to whatever the session field holds at call time. Callers that switch
     * sessions must therefore assign the field first. The stamp is "now", which keeps new messages
     * inside the recall and delete windows until a test ages them.
     */
    private ZoomMessage message(String id, int type, ZoomBuddy sender) {
        ZoomMessage msg = new ZoomMessage(id);
        msg.messageType = type;
        msg.senderID = sender.getJid();
        msg.body = "hello";
        msg.stamp = System.currentTimeMillis();
        msg.serverSideTime = msg.stamp;
        session.addMessage(msg);
        return msg;
    }

    private MMMessageItem item(ZoomMessage msg) {
        // The group flag comes from the current session, so items built after a session switch
        // take the channel's flag.
        boolean mine = msg.senderID.equals(messenger.myself.getJid());
        return MMMessageItem.create(inst, IMNavContext.getInstance(), msg, sessionId, messenger, session.isGroup(),
                mine, app, null, null);
    }

    private String lastToast() {
        // Runs the main looper's pending tasks first, so a toast posted through it is counted as
        // the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void buildsTheItemAndItsTextsFromTheEngineMessage() {
        // The stored key is the bare heart character, and the assertion below expects it back with
        // the U+FE0F emoji presentation selector appended.
        message("m1", 0, ann).emojiCounts.put("\u2764", 2);
        messenger.selectedChatEmojiEnabled = true;
        MMMessageItem item = MMMessageListData.from(app, inst, IMNavContext.getInstance(), sessionId, "m1",
                AnyMessageCondition.INSTANCE);
        // The same engine type 0 gives item type 0 for Ann's message and item type 1 for the
        // user's own one.
        assertEquals(0, item.messageType);
        assertEquals("hello", item.content.toString());
        assertEquals("Ann", item.getSpannableDisplay().toString());
        assertEquals("Ann: ", item.getSpannablePreview().toString());
        assertEquals("Ann", item.getSenderDisplayName());
        assertEquals("\u2764\uFE0F", item.getEmojiCountList().get(0).getEmoji());

        message("m2", 0, messenger.myself);
        MMMessageItem mine = MMMessageListData.from(app, inst, IMNavContext.getInstance(), sessionId, "m2",
                AnyMessageCondition.INSTANCE);
        assertEquals(1, mine.messageType);
        assertEquals("You: ", mine.getSpannablePreview().toString());
        assertEquals("You", mine.getSenderDisplayName());
    }

    @Test
    public void placeholdersAndUnsupportedMessages() {
        message("t1", 0, ann).deletedThread = true;
        message("t2", 0, ann).notExistThread = true;
        message("u1", 0, ann).couldReallySupport = false;
        message("u2", 99, ann);
        // Each flag chooses a placeholder type: a deleted thread gives 48, a missing thread gives
        // 50, an unsupported message gives 31, and the unknown engine type 99 gives no item at
        // all.
        assertEquals(48, item(session.getMessageById("t1")).messageType);
        assertEquals(50, item(session.getMessageById("t2")).messageType);
        assertEquals(31, item(session.getMessageById("u1")).messageType);
        assertNull(item(session.getMessageById("u2")));
    }

    @Test
    public void menuRules() {
        MMMessageItem mine = item(message("r1", 0, messenger.myself));
        assertTrue(mine.isRecallable());
        assertTrue(mine.canDelete(sessionId));
        // Ageing the message by about three years takes it out of both the recall window and the
        // delete window.
        mine.timestamp -= 3 * YEAR;
        assertFalse(mine.isRecallable());
        assertFalse(mine.canDelete(sessionId));
        assertFalse(item(message("r2", 0, ann)).isRecallable());

        assertFalse(mine.isBlockedSender());
        // The session id is what goes into blockedJids here, and that alone makes even the user's
        // own message report a blocked sender.
        messenger.blockedJids.add(sessionId);
        assertTrue(mine.isBlockedSender());

        ZoomGroup channel = new ZoomGroup();
        session = new ZoomChatSession(channel, null);
        // Reassigns both the session field and sessionId, so every later message() and item() call
        // in this test targets the channel.
        messenger.addSession(sessionId = "channel" + seq, session);
        MMMessageItem old = item(message("g1", 0, messenger.myself));
        old.timestamp -= 3 * YEAR;
        // With broadcast and operator rights on, deletion is allowed for the three-year-old own
        // message, which the one-to-one chat refused, and for another member's message.
        channel.broadcast = channel.groupOperatorable = true;
        assertTrue(old.canDelete(sessionId));
        assertTrue(item(message("g2", 0, ann)).canDelete(sessionId)); // an operator, on another member's message
        assertFalse(old.isArchivedChannel());
        channel.archiveChannel = true;
        // The item was built before the flag was set, so isArchivedChannel reads the group's
        // current state.
        assertTrue(old.isArchivedChannel());
    }

    @Test
    public void deletesOrRecallsWithToasts() {
        MMMessageItem text = item(message("d1", 0, messenger.myself));
        assertTrue(text.deleteMessage(app));
        assertNull(session.getMessageById("d1"));
        // The message is already gone, so a second delete on the same item fails and shows the
        // delete-failed toast.
        assertFalse(text.deleteMessage(app));
        assertEquals(app.getString(us.zoom.videomeetings.R.string.zm_mm_lbl_delete_failed_64189), lastToast());

        MMMessageItem other = item(message("d2", 0, messenger.myself));
        messenger.connectionGood = false;
        assertFalse(other.deleteMessage(app));
        assertEquals(app.getString(us.zoom.videomeetings.R.string.zm_msg_disconnected_try_again), lastToast());
        other.timestamp -= 3 * YEAR;
        // The connection is still down here, so the timeout toast takes priority over the
        // disconnected one once the message is too old.
        assertFalse(other.deleteMessage(app));
        assertEquals(app.getString(us.zoom.videomeetings.R.string.zm_msg_delete_timeout_19888), lastToast());

        ZoomMessage fileMsg = message("d3", 10, messenger.myself);
        ZoomMessage.FileInfo file = new ZoomMessage.FileInfo();
        file.webFileId = "web1";
        fileMsg.files.add(file);
        MMMessageItem fileItem = item(fileMsg);
        // Engine type 10 with a file that has a web file id becomes item type 3.
        assertEquals(3, fileItem.messageType);
        // connectionGood is still false at this point, yet this file message deletes successfully.
        assertTrue(fileItem.deleteMessage(app));
        assertNull(session.getMessageById("d3"));
    }

    @Test
    public void threadRepliesLinkPreviewsBotFilesAndRestrictions() {
        ZoomMessage root = message("root", 0, ann);
        root.thread = true;
        root.totalCommentsCount = 1;
        message("reply", 0, messenger.myself).comment = true;
        MMMessageItem rootItem = item(root);
        // Loads the reply by id into the root item; the test then reads it back through
        // getAsyncMessages and threadCommentsOdds.
        rootItem.refreshThreadMessages(Arrays.asList("reply"), true, messenger.getThreadDataProvider(), 0,
                messenger, null, null);
        assertEquals("reply", rootItem.getAsyncMessages().get(0).messageId);
        assertEquals(1, rootItem.threadCommentsOdds);

        // Engine type 99 gives no item of its own, but its id can still be listed as a link
        // unfurling of another message.
        message("unfurl", 99, ann).robotJson = "{\"body\":[{\"type\":\"message\",\"text\":\"Example\"}]}";
        ZoomMessage link = message("link", 0, ann);
        link.linkUnfurlings.add("unfurl");
        MMMessageItem linkItem = item(link);
        linkItem.applyLinkUnfurlings(link, sessionId, false);
        // Applying the unfurlings a second time leaves one preview and not two, and the type
        // becomes 35.
        linkItem.applyLinkUnfurlings(link, sessionId, false); // the message was updated
        assertEquals(1, linkItem.linkPreviewItems.size());
        assertEquals(35, linkItem.messageType);

        messenger.shareMsgEnhancementsEnabled = true;
        ZoomMessage bot = message("bot", 0, ann);
        bot.sharedMessage = true;
        bot.messageState = 2;
        // The robot body nests as a section, then a files section, then file_index 1. That index
        // must match the engine file's fileIndex for the local path and message id to be copied
        // into the robot file.
        bot.robotJson = "{\"body\":[{\"type\":\"section\",\"sections\":[{\"type\":\"files\",\"files\":[{\"file_index\":1}]}]}]}";
        ZoomMessage.FileInfo file = new ZoomMessage.FileInfo();
        file.fileIndex = 1;
        file.localPath = "/data/report.pdf";
        bot.files.add(file);
        MMMessageItem botItem = item(bot);
        assertEquals(41, botItem.messageType);
        // Follows the JSON nesting: the first part is a GroupPart, and its first part is the
        // FileListPart.
        FileListPart files = (FileListPart) ((us.zoom.proguard.GroupPart) botItem.robotMessage.getParts().get(0)).getParts().get(0);
        RobotFile robotFile = files.getFiles().get(0);
        assertEquals("/data/report.pdf", robotFile.localFilePath);
        assertEquals("bot", robotFile.messageId);

        MMMessageItem image = item(message("img", 1, ann));
        assertEquals(4, image.messageType);
        // The restriction changes an image, engine type 1 and item type 4, into type 66 but leaves
        // a text message at 0.
        image.setAsyncRestriction(1, 0);
        assertEquals(66, image.messageType);
        MMMessageItem plain = item(message("txt", 0, ann));
        plain.setAsyncRestriction(1, 0);
        assertEquals(0, plain.messageType);
    }

    @Test
    public void pinnedMessageAndGiphyChecks() {
        ZoomMessage giphy = message("gif", 12, ann);
        ZoomMessage.FileInfo file = new ZoomMessage.FileInfo();
        file.giphy = true;
        giphy.files.add(file);
        MMMessageItem item = item(giphy);
        assertTrue(MessageItemUtils.hasGiphyAtIndex(item, 0));
        // Index 1 is past the only file, so the result is false.
        assertFalse(MessageItemUtils.hasGiphyAtIndex(item, 1));

        assertFalse(MessageItemUtils.isTopPinMessage(inst, item));
        // The top pin is matched by server time: an equal time counts as the top pin, and a time
        // one millisecond later does not.
        session.topPinMessage = IMProtos.PinMessageInfo.newBuilder()
                .setMessage(IMProtos.MessageInfo.newBuilder().setSvrTime(giphy.serverSideTime)).build();
        assertTrue(MessageItemUtils.isTopPinMessage(inst, item));
        session.topPinMessage = IMProtos.PinMessageInfo.newBuilder()
                .setMessage(IMProtos.MessageInfo.newBuilder().setSvrTime(giphy.serverSideTime + 1)).build();
        assertFalse(MessageItemUtils.isTopPinMessage(inst, item));
    }
}
