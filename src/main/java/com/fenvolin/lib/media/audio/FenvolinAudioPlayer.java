/*
 * Plays an AMR-NB file by decoding it with AmrDecoder and streaming 8 kHz mono 16-bit PCM into an
 * AudioTrack. prepare must run first: it sizes the track buffer, checks the file header, reads the
 * first frame to learn the frame size and estimate the frame count, and builds the decoder. start
 * launches a worker thread that feeds the track. A Handler on the creating thread receives the
 * worker's end or error message and repeats a progress report every 100 ms, so listener callbacks
 * arrive on that thread. mPlaying is the shared flag that the worker, the progress loop and every
 * stop path check.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FenvolinAudioPlayer implements AudioPlayer {

    /**
     * Codes the worker posts to PlayHandler; they carry no data, so the handler acts on the
     * fields.
     */
    private static final int MESSAGE_COMPLETE = 1;
    private static final int MESSAGE_ERROR = 2;
    private static final int MESSAGE_STOP = 3;
    private static final int MESSAGE_PROGRESS = 4;

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int SAMPLE_RATE_HZ = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MODE = AudioTrack.MODE_STREAM;

    private static final byte[] AMR_HEADER = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };
    /**
     * Bytes per frame, header byte included, indexed by the frame type taken from the frame
     * header.
     */
    private static final int[] AMR_FRAME_SIZE = new int[] { 13, 14, 16, 18, 20, 21, 27, 32 };

    private static final Logger sLogger = LoggerFactory.getLogger("audio");

    private Context mContext;
    private File mFile;
    private AudioPlayerListener mListener;
    private Handler mHandler;

    private AudioTrack mTrack;
    private AmrDecoder mDecoder;
    private InputStream mInputStream;

    private byte[] mBuffer;
    private int mBufferSize;
    private int mTotalFrames = 0;
    /**
     * Decoded PCM bytes written to the track since start; at 16 bytes per millisecond this gives
     * the playback position.
     */
    private int mCurrentBufferSize = 0;

    private boolean mPlaying = false;
    private int mModeManagerIndex = 0;
    private int mConfigBufferSize = 0;

    /**
     * Nothing is opened here. The Handler is created on the calling thread, which must have a
     * Looper, and that thread later receives all callbacks.
     */
    public FenvolinAudioPlayer(Context context, File file, int bufferSize) {
        mHandler = new PlayHandler();
        mContext = context;
        mFile = file;
        mConfigBufferSize = bufferSize;
    }

    /**
     * Any previous index is unregistered first, so resuming after a pause does not register twice.
     */
    private void registerModeManager() {
        unregisterModeManager();
        mModeManagerIndex = AudioModeManager.getInstance().register(mContext);
    }

    private void unregisterModeManager() {
        if (mModeManagerIndex != -1) {
            AudioModeManager.getInstance().unregister(mModeManagerIndex);
        }
    }

    @Override
    public void prepare() throws IOException {
        // create audio track
        mBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        // The configured size can only enlarge the buffer. The decode buffer has the same size, so
        // one decoder read fills at most one track buffer.
        mBufferSize = Math.max(mBufferSize, mConfigBufferSize);
        mBuffer = new byte[mBufferSize];
        mTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSize, MODE);
        // set position notification period
        mTrack.setPositionNotificationPeriod(16);
        // open stream
        mInputStream = new FileInputStream(mFile);
        // read header
        for (int i = 0; i < AMR_HEADER.length; ++i) {
            // Bytes are compared one at a time, so a file shorter than the header reads -1 and is
            // rejected too; release still closes the opened stream.
            if (mInputStream.read() != AMR_HEADER[i]) {
                throw new IOException("not support format");
            }
        }
        // read first frame
        int header = mInputStream.read();
        // The shift drops the quality and padding bits and leaves the frame type. For example,
        // 0x3C >> 3 = 7, which means 32-byte frames. A missing frame (-1) or a type above 7 is
        // rejected as an unsupported format.
        int mode = header >> 3;
        if (mode < 0 || mode >= AMR_FRAME_SIZE.length) {
            throw new IOException("not support format");
        }
        int sizeInBytes = AMR_FRAME_SIZE[mode];
        byte[] frameData = new byte[sizeInBytes];
        // The header byte already read becomes byte 0 of the first frame. The loop fills the rest
        // because read may return fewer bytes than asked.
        frameData[0] = (byte) header;
        for (int numRead = 1; numRead < sizeInBytes;) {
            int read = mInputStream.read(frameData, numRead, sizeInBytes - numRead);
            if (read == -1) {
                throw new IOException();
            }
            numRead += read;
        }
        // set playing time
        int available = mInputStream.available();
        available = available + sizeInBytes;
        mTotalFrames = available / sizeInBytes;
        // create decoder
        mDecoder = new AmrDecoder(mInputStream, mode, frameData);
        // log debug
        sLogger.d("prepare");
    }

    @Override
    public void start() {
        if (!mPlaying) {
            mPlaying = true;
            // The track must be playing before the worker starts; a new track is in the STOPPED
            // state, and the worker exits at once on that state.
            mTrack.play(); // start audio track
            registerModeManager();
            mCurrentBufferSize = 0; // reset
            // start track thread
            new Thread(new TrackRunnable()).start();
            // start play progress timer
            mHandler.removeMessages(MESSAGE_PROGRESS);
            onProgress();
            // log debug
            sLogger.d("start");
        }
    }

    @Override
    public void stop() {
        // An outside stop reports completion rather than a separate event. It reports only once,
        // because onComplete checks mPlaying.
        onComplete();
    }

    @Override
    public void release() {
        // doStop clears mPlaying, so the worker loop and the progress chain end at their next
        // check.
        doStop();
        // release track
        try {
            mTrack.release();
        } catch (Exception e) {
            sLogger.w("release error.", e);
        }
        unregisterModeManager();
        // close decoder
        if (mDecoder != null) {
            try {
                mDecoder.close();
            } catch (Exception e) {
                sLogger.w("clode decoder error.", e);
            }
            mDecoder = null;
        }
        // close stream
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Exception e) {
            }
            mInputStream = null;
        }
        // log debug
        sLogger.d("release");
    }

    @Override
    public void resume() {
        // Acts only between start and a stop path clearing mPlaying.
        if (mPlaying && (mTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED || mTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)) {
            mTrack.play();
            registerModeManager();
            sLogger.d("resume");
        }
    }

    @Override
    public void pause() {
        if (mPlaying && mTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mTrack.pause();
            unregisterModeManager();
            sLogger.d("pause");
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying && mTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Shared by every end path. Checking mPlaying makes a second call do nothing, so the track is
     * stopped and the mode manager released once.
     */
    private void doStop() {
        if (mPlaying) {
            // sync status
            mPlaying = false;
            // do stop
            unregisterModeManager();
            try {
                mTrack.stop();
            } catch (Exception e) {
                sLogger.w("stop error.", e);
            }
            // log debug
            sLogger.d("do stop");
        }
    }

    /**
     * onComplete, onError and onStop differ only in the listener method and log text. Each stops
     * the track before calling the listener.
     */
    private void onComplete() {
        if (mPlaying) {
            doStop();
            // callback to listener
            if (mListener != null) {
                mListener.onPlayCompleted();
            }
            // log debug
            sLogger.d("on complete");
        }
    }

    private void onError() {
        if (mPlaying) {
            doStop();
            // callback to listener
            if (mListener != null) {
                mListener.onPlayError();
            }
            // log debug
            sLogger.d("on error");
        }
    }

    private void onStop() {
        if (mPlaying) {
            doStop();
            // callback to listener
            if (mListener != null) {
                mListener.onPlayCompleted();
            }
            // log debug
            sLogger.d("on stop");
        }
    }

    /**
     * Position is mCurrentBufferSize / 16 ms, since 8000 samples per second at 2 bytes each is 16
     * bytes per millisecond. Duration counts 20 ms per AMR frame. For example, 32000 bytes written
     * with 100 frames reports 2000 of 2000 ms. Each call schedules the next one, until mPlaying is
     * false.
     */
    private void onProgress() {
        if (mPlaying) {
            // callback to listener
            if (mListener != null) {
                mListener.onPlayProgress((mCurrentBufferSize / 16), (20 * mTotalFrames));
            }
            // delay 100ms
            mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 100);
        }
    }

    /**
     * Runs on its own thread and never calls the listener. It posts a message instead, so playback
     * is ended on the handler thread.
     */
    private class TrackRunnable implements Runnable {

        @Override
        public void run() {
            try {
                int len = 0;
                int playState;
                // loop
                while (true) {
                    playState = mTrack.getPlayState();
                    // stopped from outside: leave without notifying
                    if (!mPlaying || playState == AudioTrack.PLAYSTATE_STOPPED) {
                        return;
                    }
                    // check for paused state
                    if (playState == AudioTrack.PLAYSTATE_PAUSED) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // read decode data
                    len = mDecoder.read(mBuffer, 0, mBufferSize);
                    // A result of -1 marks the end of the stream and leads to completion. A result
                    // of 0 or any other negative value also leaves the loop but is reported as an
                    // error.
                    if (len <= 0) {
                        break;
                    }
                    // write to audio track
                    for (int index = 0; index < len;) {
                        int written = mTrack.write(mBuffer, index, len - index);
                        if (written < 0) {
                            throw new IOException();
                        }
                        index += written;
                    }
                    // sync current buffer size
                    mCurrentBufferSize += len;
                }
                // finish
                if (len == -1) {
                    mHandler.sendEmptyMessage(MESSAGE_COMPLETE);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_ERROR);
                }
            } catch (Exception e) {
                sLogger.w("track runnable error.", e);
                // error occurred
                mHandler.sendEmptyMessage(MESSAGE_ERROR);
            }
        }
    }

    /**
     * Runs on the thread that created the player. Every method it calls checks mPlaying, so a
     * message arriving after a stop or release does nothing.
     */
    private class PlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COMPLETE: {
                    onComplete();
                    break;
                }
                case MESSAGE_ERROR: {
                    onError();
                    break;
                }
                case MESSAGE_STOP: {
                    onStop();
                    break;
                }
                case MESSAGE_PROGRESS: {
                    onProgress();
                    break;
                }
            }
        }

    }
}
