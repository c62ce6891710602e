package com.fenvolin.lib.im.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTest {

    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IMHelper.getInstance().withContext(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        ShadowAudioRecord.clearSource();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static IMMessage voice(long from, long msgId, AudioMsgContent content) {
        IMMessage msg = IMMessage.createReceiveMessage(3);
        msg.mMsgID = msgId;
        msg.mFromContact = new IMContact(from);
        msg.mToContact = new IMContact(10001);
        msg.mMsgContent = content;
        return msg;
    }

    /** A loud square wave from the microphone; paced, it comes at the microphone's pace (16 bytes a millisecond). */
    private static void loudVoice(final boolean paced) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i % 2 == 1 ? ((i / 20) % 2 == 0 ? 40 : -40) : 0);
                }
                try {
                    Thread.sleep(paced ? size / 16 : 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @Test
    public void recordedVoicePlaysOnEarpieceThenSpeaker() throws Exception {
        loudVoice(false);
        final File[] recorded = new File[1];
        final int[] length = new int[1];
        IMAudioRecorder recorder = new IMAudioRecorder();
        recorder.setAudioRecordListener(new IMAudioRecorder.IMAudioRecordListener() {
            public void onRecordCompleted(File audioFile, int recordTime) {
                recorded[0] = audioFile;
                length[0] = recordTime;
            }
            public void onRecordProgress(int currentTime, int maxTime) { }
            public void onRecordCancel() { }
            public void onRecordError(String errorDes) { }
        });
        recorder.startRecording(app);
        Thread.sleep(100);
        recorder.stopRecording(app);
        waitFor(() -> recorded[0] != null);
        byte[] head = Arrays.copyOf(Files.readAllBytes(recorded[0].toPath()), 6);
        assertArrayEquals("#!AMR\n".getBytes(), head);
        assertTrue(length[0] > 0);

        AudioMsgContent content = new AudioMsgContent();
        content.setLocalAudioPath(recorded[0].getAbsolutePath());
        IMMessage msg = voice(30001, 301, content);
        IMConversation conv = IMConversationManager.getConversation(30001, 0, Collections.singletonList(msg), false);
        AutoPlayManager player = AutoPlayManager.newInstance(app, conv, 0, null);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        AutoPlayManager.setCommunicationMode(true);
        player.onViewClick(msg, null, false);
        assertEquals(AutoPlayManager.STATUS_PLAYING, content.mMsgPlayStatus);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        assertFalse(am.isSpeakerphoneOn());
        assertTrue(content.isReaded());
        // a tap on the playing voice stops it
        player.onViewClick(msg, null, false);
        assertEquals(AutoPlayManager.STATUS_IDLE, content.mMsgPlayStatus);

        AutoPlayManager.setCommunicationMode(false);
        player.onViewClick(msg, null, false);
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertTrue(am.isSpeakerphoneOn());
        waitFor(() -> content.mMsgPlayStatus == AutoPlayManager.STATUS_IDLE);
        player.release();
    }

    @Test
    public void recordingMeterRisesForALoudVoice() throws Exception {
        loudVoice(true);
        final RecordTipView tip = new RecordTipView(app);
        final IMAudioRecorder recorder = new IMAudioRecorder();
        recorder.setAudioRecordListener(new IMAudioRecorder.IMAudioRecordListener() {
            public void onRecordCompleted(File audioFile, int recordTime) { }
            public void onRecordProgress(int currentTime, int maxTime) {
                tip.setCurrentDecibel(recorder.getMaxAmplitude()); // as the chat screen does
            }
            public void onRecordCancel() { }
            public void onRecordError(String errorDes) { }
        });
        ImageView meter = tip.findViewById(R.id.recording);
        recorder.startRecording(app);
        for (int i = 0; i < 20 && meter.getDrawable().getLevel() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        recorder.discardRecording(app);
        assertTrue(meter.getDrawable().getLevel() > 5000);
    }

    @Test
    public void remoteVoiceIsDownloadedOnceIntoTheCache() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        final byte[] amr = new byte[6 + 32 * 10];
        System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
        for (int f = 0; f < 10; f++) {
            amr[6 + f * 32] = 0x3C;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice/1.amr", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, amr.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(amr);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice/1.amr";

        AudioMsgContent content = new AudioMsgContent();
        content.setRemoteAudioPath(url);
        IMMessage msg = voice(30002, 302, content);
        IMConversation conv = IMConversationManager.getConversation(30002, 0, Collections.singletonList(msg), false);
        AutoPlayManager player = AutoPlayManager.newInstance(app, conv, 0, null);
        player.loadSource(msg, null);
        waitFor(() -> content.audioFile != null);
        assertNotNull(AudioLoader.getAudioCache().get(url));
        assertEquals(amr.length, AudioLoader.getAudioCache().get(url).length());

        content.audioFile = null;
        player.loadSource(msg, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, hits.get());
    }
}
