package us.zoom.proguard;

import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the header of an IPC message: sender pid and receiver pid, two ints in the engine's (native) byte order. */
public final class MessageHeaderParser {
    private MessageHeaderParser() {
    }

    public static Pair<Integer, Integer> parse(byte[] message) {
        ByteBuffer buffer = ByteBuffer.wrap(message).order(ByteOrder.nativeOrder());
        return new Pair<>(buffer.getInt(0), buffer.getInt(4));
    }
}
