package com.qualator.lib.connect.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Messenger link's command queue across a bind. */
@RunWith(RobolectricTestRunner.class)
public class AbsCommunicatorTest {

    @Test
    public void commandSentBeforeTheBindGoesOutOnceBound() throws Exception {
        final List<Integer> received = new CopyOnWriteArrayList<Integer>();
        final CountDownLatch rebind = new CountDownLatch(1);
        HandlerThread peer = new HandlerThread("peer");
        peer.start();
        AbsCommunicator link = new AbsCommunicator(RuntimeEnvironment.getApplication()) {
            public boolean isConnect() { return false; }
            public boolean isIMLogin() { return false; }
            protected void onBindSuccess() { }
            public void bindService() { rebind.countDown(); }
            public void processCommand(int command, byte[] data) { }
            public String remoteProcessName() { return "peer"; }
        };
        link.mRemoteMessenger = new Messenger(new Handler(peer.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.getData().getInt("ipc_command"));
            }
        });
        link.sendCommand(800);
        assertTrue(rebind.await(5, TimeUnit.SECONDS));
        link.mBindStatusCallback.onBindSuccess();
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(800), received);
    }
}
