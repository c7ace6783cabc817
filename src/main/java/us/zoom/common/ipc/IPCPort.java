/*
 * Buffers and routes raw IPC packets between this process and a peer, while subclasses supply the
 * transport, tag, port type and sender filter. Outgoing packets go through _sendMessage. It drains
 * the send backlog first, and it queues the new packet whenever the backlog is non-empty or the
 * AIDL send fails or throws, so packets leave in order. Incoming packets go through
 * onMessageReceived, which drops those addressed to another pid or sent by an ignored sender. It
 * holds the rest until _setNativePortReady(true), which replays them to native code.
 */
package us.zoom.common.ipc;

import android.os.Process;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.ListToStringUtil;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.MessageFormatter;
import us.zoom.proguard.MessageHeaderParser;
import us.zoom.proguard.StringBuilderHelper;

public abstract class IPCPort {

    /**
     * Packets not yet sent, oldest first; entries are removed only from the front, once
     * sendMessageThroughAIDL accepts them.
     */
    private List<byte[]> mSendMessageBuff = new ArrayList<>();
    private List<byte[]> mReceiveMessageBuff = new ArrayList<>();
    /**
     * Until this is set true, accepted incoming packets are cached instead of handed to native
     * code.
     */
    private boolean mNativePortReady = false;

    /**
     * Returns true only when the packet went out now; false means null input or that the packet
     * was queued for a later flush.
     */
    protected boolean _sendMessage(byte[] pkg) {
        if (pkg == null) {
            return false;
        }
        LogUtil.debug(getTag(), StringBuilderHelper.newBuilder("_sendMessage, message.length=").append(pkg.length).toString());
        try {
            flushBufferedSendingMessage();
            // Sending directly only when nothing is still queued keeps a new packet from
            // overtaking older ones.
            if (mSendMessageBuff.isEmpty() && sendMessageThroughAIDL(pkg)) {
                return true;
            }
            cacheSendingMessage(pkg);
        } catch (Exception e) {
            LogUtil.errorWithCause(getTag(), e, "_sendMessage, exception");
            cacheSendingMessage(pkg);
        }
        return false;
    }

    protected synchronized void _setNativePortReady(boolean ready) {
        LogUtil.debug(getTag(), MessageFormatter.format("_setNativePortReady called, ready=", ready));
        mNativePortReady = ready;
        if (ready) {
            flushBufferedReceivingMessage();
        }
    }

    protected void cacheRecevingMessage(byte[] pkg) {
        mReceiveMessageBuff.add(pkg);
        LogUtil.debug(getTag(), ListToStringUtil.appendSize(mReceiveMessageBuff, StringBuilderHelper.newBuilder("cacheRecevingMessage called, new cache size is:")));
    }

    protected void cacheSendingMessage(byte[] pkg) {
        mSendMessageBuff.add(pkg);
        LogUtil.debug(getTag(), ListToStringUtil.appendSize(mSendMessageBuff, StringBuilderHelper.newBuilder("cacheSendingMessage called, new cache size is:")));
    }

    protected abstract String getTag();

    /**
     * Each cached packet goes back through onMessageReceived, so the pid and sender checks run
     * again, and it is removed after it is handled.
     */
    public void flushBufferedReceivingMessage() {
        if (mReceiveMessageBuff.size() > 0) {
            LogUtil.info(getTag(), "flushBufferedReceivingMessage, size=%d", mReceiveMessageBuff.size());
            Iterator<byte[]> it = mReceiveMessageBuff.iterator();
            while (it.hasNext()) {
                onMessageReceived(it.next());
                it.remove();
            }
        }
    }

    public void flushBufferedSendingMessage() {
        if (mSendMessageBuff.size() > 0) {
            LogUtil.info(getTag(), "flushBufferedSendingMessage, size=%d", mSendMessageBuff.size());
            Iterator<byte[]> it = mSendMessageBuff.iterator();
            while (it.hasNext()) {
                // Stops at the first failed send, leaving that packet and every later one queued
                // in their original order.
                if (!sendMessageThroughAIDL(it.next())) {
                    return;
                }
                it.remove();
            }
        }
    }

    public void initialize() {
        nativeInit(getPortType());
    }

    protected abstract boolean ignoreSender(int senderPid);

    public synchronized void onMessageReceived(byte[] pkg) {
        if (pkg != null) {
            // Packets of 8 bytes or fewer, like null ones, are dropped without a log; the first 8
            // bytes are the header that yields the sender and receiver pids.
            if (pkg.length > 8) {
                Pair<Integer, Integer> headerPair = MessageHeaderParser.parse(pkg);
                int senderPid = headerPair.first;
                int receiverPid = headerPair.second;
                int selfPid = Process.myPid();
                LogUtil.info(getTag(), "onMessageReceived, message.length=%d, senderPid=%d, receiverPid=%d, myPid=%d", pkg.length, senderPid, receiverPid, selfPid);
                if (receiverPid != selfPid) {
                    LogUtil.error(getTag(), "onMessageReceived return, I'm not the receiver");
                } else if (ignoreSender(senderPid)) {
                    LogUtil.error(getTag(), "onMessageReceived return, sender is ignored");
                } else if (!mNativePortReady) {
                    cacheRecevingMessage(pkg);
                    LogUtil.error(getTag(), "onMessageReceived, !mNativePortReady, message cached");
                } else {
                    try {
                        // Offset 8 tells native code to skip the header and read the payload from
                        // there; exceptions are reported, not rethrown.
                        onMessageReceivedImpl(getPortType(), pkg, 8);
                        LogUtil.info(getTag(), "onMessageReceived end");
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }
                }
            }
        }
    }

    protected abstract boolean sendMessageThroughAIDL(byte[] message);

    protected abstract int getPortType();

    private native void nativeInit(int portType);

    private native void onMessageReceivedImpl(int portType, byte[] message, int offset);
}
