// Stand-in for the meeting (conf) process's end of IConfService: it keeps the messages that reach it,
// in the order they arrive.
package com.belrozo.videobox;

import java.util.ArrayList;
import java.util.List;

public class ConfService implements IConfService {
    public final List<byte[]> received = new ArrayList<>();

    @Override
    public void sendMessage(byte[] message) {
        received.add(message);
    }
}
