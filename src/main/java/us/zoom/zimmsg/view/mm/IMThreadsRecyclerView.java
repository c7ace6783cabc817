/*
 * Adds read-receipt tracking to the base thread list for the user's own latest message in the
 * current session, and decrypts end-to-end meeting-chat card messages in place. updateReadReceipt
 * finds the session's last self-sent message and marks that item as showing receipts. It then
 * parses a JSON count map from the session. When the map carries a request id, a delayed runnable
 * re-runs the lookup every five seconds until onReadReceiptReqReturned clears that id. Message
 * add, update, status and thread-load callbacks all lead back to updateReadReceipt, and
 * attach/detach re-arm or cancel the pending runnable.
 */
package us.zoom.zimmsg.view.mm;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.proguard.IMThreadsAdapter;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.NavContext;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.IMNavContext;
import us.zoom.proguard.IMChatOption;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageItem;
import us.zoom.zmsg.view.mm.MMThreadsRecyclerView;
import us.zoom.zmsg.view.mm.MMThreadsAdapter;

public class IMThreadsRecyclerView extends MMThreadsRecyclerView {

  /**
   * Item whose isReadReceiptShown flag this view set; it is cleared and redrawn before the
   * tracking moves to a different message.
   */
  private MMMessageItem curLatestMsg;

  /**
   * Request id from the last parsed count map; while it is non-empty the counts are pending and
   * the refresh runnable stays scheduled, and onReadReceiptReqReturned sets it back to null.
   */
  private String readReceiptReqId;

  /**
   * The no-argument Handler binds to the looper of the thread that constructs this view.
   */
  private final Handler readReceiptHandler = new Handler();
  private final long readReceiptDelayMs = 5000;

  /**
   * Fires after the delay and rebuilds the receipt state through resetReadReceipt while a request
   * id is still set; a poor connection is only logged and does not stop the reset.
   */
  private final Runnable readReceiptRefreshRunnable =
      new Runnable() {
        @Override
        public void run() {
          ZoomMessenger zoomMessenger = ZmInstanceHolder.getInstance().getZoomMessenger();
          if (zoomMessenger == null) {
            return;
          }
          if (!zoomMessenger.isConnectionGood()) {
            LogUtil.info("ReadReceipt", "Internet bad");
          }
          if (!TextUtils.isEmpty(readReceiptReqId)) {
            resetReadReceipt(sessionId);
          }
        }
      };

  public IMThreadsRecyclerView(Context context) {
    super(context);
  }

  public IMThreadsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public IMThreadsRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns early when the messenger, the session or the session's last own message id is missing.
   * For groups, an audited group's member count is reduced by one before the limit check: 501
   * members with a limit of 500 gives 500, which is not over the limit, so the count is read.
   */
  private void updateReadReceipt(String sessionId) {
    ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }
    ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
    if (session == null) {
      return;
    }
    String msgId = session.getMyLastMessageId();
    if (TextUtils.isEmpty(msgId)) {
      return;
    }
    if (session.isGroup()) {
      ZoomGroup group = session.getSessionGroup();
      if (group == null) {
        return;
      }
      int count = getMessengerInst().getSessionMemberCount(sessionId);
      if (group.isAudited()) {
        count--;
      }
      if (count > zoomMessenger.getChannelMemberLimit()) {
        LogUtil.info("ReadReceipt", "exceeds group member limit");
        refreshThreadList(true);
        return;
      }
    }

    // The message must already be loaded in the list, so this does nothing before the thread data
    // arrives.
    MMMessageItem item =
        findMessageItem(msgId);
    if (item == null) {
      return;
    }
    if (curLatestMsg != null) {
      // The same instance is already tracked, so there is nothing to change.
      if (curLatestMsg == item) {
        return;
      }
      // Same message id but a new item object, as after the list is rebuilt: copy the counts and
      // the flag across instead of parsing again.
      if (TextUtils.equals(curLatestMsg.xmppGuid, msgId)) {
        item.readCount = curLatestMsg.readCount;
        item.totalCount = curLatestMsg.totalCount;
        item.isReadReceiptShown = curLatestMsg.isReadReceiptShown;

        curLatestMsg = item;
        return;
      }
      // A different message became the latest, so the old item's receipt is hidden and redrawn
      // before tracking moves.
      curLatestMsg.isReadReceiptShown = false;
      refreshMessageItem(curLatestMsg);
    }
    // An empty string means no receipt data for this thread; the item stays unflagged.
    String countMapStr = session.getReadReceiptCount(msgId);
    if (TextUtils.isEmpty(countMapStr)) {
      LogUtil.info("ReadReceipt", "Thread readReceipt setting off");
      return;
    }
    curLatestMsg = item;
    item.isReadReceiptShown = true;

    // getString and getLong throw when a key is missing; the catch hides the receipt, although
    // curLatestMsg still points at this item.
    try {
      JSONObject countMap = new JSONObject(countMapStr);
      readReceiptReqId = countMap.getString("reqId");
      long readCount = countMap.getLong("readCount");
      long totalCount = countMap.getLong("totalCount");
      if (TextUtils.isEmpty(readReceiptReqId)) {
        // without a pending request the counts are applied directly
        curLatestMsg.readCount = readCount;
        curLatestMsg.totalCount = totalCount;
      } else {
        LogUtil.info("ReadReceipt", "post readReceiptRefreshRunnable");
        // Removing first keeps a single pending run, however often this path is reached.
        readReceiptHandler.removeCallbacks(readReceiptRefreshRunnable);
        readReceiptHandler.postDelayed(readReceiptRefreshRunnable, readReceiptDelayMs);
      }
      LogUtil.info("ReadReceipt", "Message id: " + curLatestMsg.xmppGuid);
    } catch (JSONException e) {
      LogUtil.info("ReadReceipt", "bad read receipt data: " + countMapStr);
      curLatestMsg.isReadReceiptShown = false;
      return;
    }

    // Reached only after a successful parse; it stores the receipt list and redraws the whole
    // list.
    curLatestMsg.linkUrls = session.getReadReceiptList(msgId);
    refreshThreadList(true);
  }

  @Override
  public void onMessageUpdated(String sid, String msgId) {
    super.onMessageUpdated(sid, msgId);
    if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(msgId) || curLatestMsg == null) {
      return;
    }
    if (TextUtils.equals(sessionId, sid)
        && TextUtils.equals(curLatestMsg.xmppGuid, msgId)) {
      curLatestMsg = null;
      updateReadReceipt(sessionId);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!TextUtils.isEmpty(readReceiptReqId)) {
      readReceiptHandler.removeCallbacks(readReceiptRefreshRunnable);
      readReceiptHandler.postDelayed(readReceiptRefreshRunnable, readReceiptDelayMs);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels before detaching so the runnable cannot fire against a detached view.
    readReceiptHandler.removeCallbacks(readReceiptRefreshRunnable);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onItemChanged(int position) {
    adapter.notifyItemChanged(position);
  }

  @Override
  public void onSessionUpdated(String sid) {

  }

  @Override
  protected void onReadReceiptCleared() {
    // no-op
  }

  @Override
  public ChatOption getChatOption() {
    return IMChatOption.getInstance();
  }

  @Override
  public MessengerProvider getMessengerInst() {
    return ZmInstanceHolder.getInstance();
  }

  @Override
  public NavContext getNavContext() {
    return IMNavContext.getInstance();
  }

  public String getReadReceiptReqId() {
    return readReceiptReqId;
  }

  public MMMessageItem getMyLatestMsg() {
    return curLatestMsg;
  }

  @Override
  protected void onDataSetChanged() {
    adapter.notifyDataSetChanged();
  }

  /**
   * Only a matching id ends the polling; replies for older request ids are ignored.
   */
  public void onReadReceiptReqReturned(String reqId) {
    LogUtil.info("ReadReceipt", "onReadReceiptReqReturn");
    if (TextUtils.equals(reqId, readReceiptReqId)) {
      readReceiptReqId = null;
      readReceiptHandler.removeCallbacks(readReceiptRefreshRunnable);
      resetReadReceipt(sessionId);
    }
  }

  /**
   * Clears the tracked item first so updateReadReceipt treats the last message as new and reads
   * its counts again.
   */
  public void resetReadReceipt(String sessionId) {
    if (curLatestMsg != null) {
      curLatestMsg.isReadReceiptShown = false;
      curLatestMsg = null;
    }
    updateReadReceipt(sessionId);
  }

  @Override
  protected void decryptMessages(ZoomMessenger zoomMessenger, MMMessageItem msg) {
    if (zoomMessenger != null && msg != null) {
      ArrayList<MMMessageItem> messages = new ArrayList<>();
      messages.add(msg);
      if (msg.isThread) {
        messages.addAll(msg.getAsyncMessages());
      }
      for (MMMessageItem messageItem : messages) {
        if (messageItem.isE2EMessage && (messageItem.isMeetChatCardType())) {
          int reason =
              zoomMessenger.e2eTryDecodeMessage(sessionId, messageItem.messageId);
          messageItem.messageState = 3;
          if (reason == 0) {
            ZoomChatSession zoomChatSession = zoomMessenger.getSessionById(sessionId);
            if (zoomChatSession != null) {
              ZoomMessage realMsg = zoomChatSession.getMessageById(messageItem.messageId);
              if (realMsg != null) {
                messageItem.content = realMsg.getBody();
                messageItem.messageState = realMsg.getMessageState();

                zoomChatSession.checkAutoDownloadForMessage(messageItem.messageId);

                if (messageItem.isPlaceholder && !TextUtils.isEmpty(messageItem.threadID)) {
                  zoomChatSession.downloadPreviewAttachmentForMessage(messageItem.messageId);
                }
              }
            }
          } else if (reason == 37) {
            messageItem.content =
                getContext().getResources().getString(R.string.zm_msg_e2e_message_decrypting);
            if (messageItem.isSenderMe()) {
              messageItem.messageType = 1;
            } else {
              messageItem.messageType = 0;
            }
          }
        }
      }
    }
  }

  @Override
  public MMMessageItem addMessage(final ZoomMessage zoomMessage, final boolean isAddToEnd) {
    final MMMessageItem ret = super.addMessage(zoomMessage, isAddToEnd);
    updateReadReceipt(sessionId);
    return ret;
  }

  @Override
  protected MMThreadsAdapter createAdapter() {
    // The adapter shares this view's session id, messenger provider and nav context.
    return new IMThreadsAdapter(getContext(), sessionId, getMessengerInst(), getNavContext());
  }

  @Override
  protected void onThreadDataLoaded(final IMProtos.ThreadDataResult result, boolean isSync) {
    // Runs after the base load so findMessageItem can see the loaded items.
    super.onThreadDataLoaded(result, isSync);
    updateReadReceipt(sessionId);
  }

  @Override
  public MMMessageItem onMessageAdded(ZoomMessage msg, boolean notify) {
    MMMessageItem mmMessageItem = super.onMessageAdded(msg, notify);
    if (mmMessageItem != null) {
      if (mmMessageItem.isSenderMe()
          && !mmMessageItem.isMeetingChatFlag()
          && !mmMessageItem.hasPreview) {
        // update latest msg and read receipt info
        resetReadReceipt(sessionId);
      }
    }
    return mmMessageItem;
  }

  @Override
  public void onMessageStatusChanged(boolean isOnServer,
      ZoomMessage msg, String body, long responseInfo) {
    super.onMessageStatusChanged(isOnServer, msg, body, responseInfo);
    if (isOnServer && curLatestMsg != null && !TextUtils.isEmpty(body)
        && TextUtils.equals(curLatestMsg.xmppGuid, body)) {
      curLatestMsg = null;
      updateReadReceipt(sessionId);
    }
  }


}
