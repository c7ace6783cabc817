package com.belrozo.videobox.ptapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.belrozo.videobox.ConfService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PTIPCPortTest {
    private static final int CONF_PID = 4242;

    /**
     * Sender and receiver pids as two ints in native byte order, then the payload bytes; "join"
     * gives 8 + 4 = 12 bytes.
     */
    static byte[] message(int sender, int receiver, String payload) {
        byte[] body = payload.getBytes();
        return ByteBuffer.allocate(8 + body.length).order(ByteOrder.nativeOrder())
                .putInt(sender).putInt(receiver).put(body).array();
    }

    @Test
    public void messagesWaitForTheEngineAndForTheConfProcess() {
        PTIPCPort port = PTIPCPort.getInstance();
        // Order matters: the message arrives before initialize, and the conf service is set last,
        // so each stage must hold the message until the next one.
        ConfService conf = new ConfService();

        // from the conf process before the engine's port is ready: held back
        port.onMessageReceived(message(CONF_PID, Process.myPid(), "join"));
        // the engine's port gets it and answers, while the conf service is not bound yet: the answer waits
        port.initialize();
        assertTrue(conf.received.isEmpty());

        port.setConfService(conf);
        assertEquals(1, conf.received.size());
        // The answer swaps sender and receiver and keeps the payload.
        assertArrayEquals(message(Process.myPid(), CONF_PID, "join"), conf.received.get(0));
    }
}
