/*
 * Records microphone audio as 8 kHz mono 16-bit PCM and encodes it into an AMR file through
 * AmrEncoder, after writing the AMR header itself. start opens the AudioRecord, file and encoder,
 * then starts a worker thread that reads PCM, updates a loudness estimate, encodes the data and
 * counts bytes to measure elapsed time. stop only sets a flag. The worker posts stop, maximum-time
 * or error messages to a Handler on the creating thread, which releases resources and calls the
 * listener. The volatile flags mRecoding and mStopRecoding carry state between the two threads.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FenvolinAudioRecorder implements AudioRecorder {

    private static final int MESSAGE_STOP = 1;
    private static final int MESSAGE_MAX_TIME = 2;
    private static final int MESSAGE_ERROR = 3;
    private static final int MESSAGE_PROGRESS = 4;

    private static final int AUDIO_SOURCE = AudioSource.MIC;
    private static final int SAMPLE_RATE_HZ = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final byte[] AMR_HEADER = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };

    /**
     * Dividing a byte count by this gives seconds of audio.
     */
    private static final int BUFFER_SIZE_PER_SECOND = 16 * 1000; // 8khz * 2 bytes
    /**
     * 1600 bytes, so each read covers at least 100 ms of audio.
     */
    private static final int MIN_BUFFER_SIZE = BUFFER_SIZE_PER_SECOND / 10; // 1/10 sec

    private File mFile;
    private int mMaxTime;
    private AudioRecordListener mListener;
    private Handler mHandler;

    private AudioRecord mRecord;
    private AmrEncoder mEncoder;
    private OutputStream mOutputStream;

    private byte[] mBuffer;
    private int mBufferSize;

    /**
     * True from start until a handler method ends the session; the worker loops only while it is
     * set.
     */
    private volatile boolean mRecoding = false;
    /**
     * Set by stop and seen by the worker at the top of its next turn, so up to one more buffer is
     * recorded after stop.
     */
    private volatile boolean mStopRecoding = false;
    /**
     * Total PCM bytes read and encoded; getRecordTime derives elapsed time from it.
     */
    private int mRecordBufferCount = 0;
    private int mConfigBufferSize = 0;
    /**
     * Written by the worker after each read and returned by the getters without locking.
     */
    private double mDecibel = 0;
    private int mMaxAmplitude = 0;

    /**
     * The Handler is created on the calling thread, which must have a Looper; every listener
     * callback runs on that thread.
     */
    public FenvolinAudioRecorder(Context context, File file, int maxTime, int bufferSize) {
        mHandler = new RecordHandler();
        mFile = file;
        mMaxTime = maxTime;
        mConfigBufferSize = bufferSize;
    }

    @Override
    public double getCurrentDecibel() {
        return this.mDecibel;
    }

    @Override
    public int getMaxAmplitude() {
        return this.mMaxAmplitude;
    }

    @Override
    public void start() throws IOException {
        if (!mRecoding) {
            // create buffer and record
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
            // The largest of the platform minimum, 100 ms of audio and the configured size. It is
            // used both for the AudioRecord and for each read.
            mBufferSize = Math.max(minBufferSize, MIN_BUFFER_SIZE);
            mBufferSize = Math.max(mBufferSize, mConfigBufferSize);
            mBuffer = new byte[mBufferSize];
            mRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSize);
            mRecord.setRecordPositionUpdateListener(new OnRecordPositionUpdateListener() {

                private int frameCount = 0;

                @Override
                public void onPeriodicNotification(AudioRecord recorder) {
                    frameCount++;
                }

                @Override
                public void onMarkerReached(AudioRecord recorder) {
                }
            });
            // If the file cannot be created or the header cannot be written, what was opened is
            // released and the exception reaches the caller. mRecoding stays false, so start can
            // be called again.
            try {
                mOutputStream = new FileOutputStream(mFile);
                mOutputStream.write(AMR_HEADER);
            } catch (IOException e) {
                release();
                throw e;
            }
            mEncoder = new AmrEncoder(mOutputStream);
            // reset record status
            mRecoding = true;
            mStopRecoding = false;
            mRecordBufferCount = 0;
            // start recording, and start recording thread
            mRecord.startRecording();
            mHandler.removeMessages(MESSAGE_PROGRESS);
            mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 100);
            new Thread(new RecordRunnable()).start();
        }
    }

    @Override
    public void stop() {
        // The worker finishes its current read and encode, then posts MESSAGE_STOP; onStop
        // releases and reports.
        if (mRecoding && !mStopRecoding) {
            mStopRecoding = true;
        }
    }

    @Override
    public void setAudioRecordListener(AudioRecordListener listener) {
        mListener = listener;
    }

    /**
     * Converts bytes to milliseconds, rounded. For example, 24000 bytes gives 1000 × 24000 / 16000
     * + 0.5 = 1500.5, truncated to 1500 ms.
     */
    private int getRecordTime() {
        return (int) (1000.0f * mRecordBufferCount / (BUFFER_SIZE_PER_SECOND) + 0.5f);
    }

    /**
     * Also requires the stop flag, so it handles only a stop that stop() requested. The time is
     * read after release, which leaves the byte count unchanged.
     */
    private void onStop() {
        if (mRecoding && mStopRecoding) {
            // sync status
            mRecoding = false;
            mStopRecoding = false;
            // release resource
            release();
            // callback to listener
            if (mListener != null) {
                mListener.onRecordCompleted(getRecordTime());
            }
        }
    }

    private void onError() {
        if (mRecoding) {
            // sync status
            mRecoding = false;
            mStopRecoding = false;
            // release resource
            release();
            // callback to listener
            if (mListener != null) {
                mListener.onRecordError();
            }
        }
    }

    /**
     * Reports completion, not an error, with a time of at least mMaxTime.
     */
    private void onMaxTime() {
        if (mRecoding) {
            // sync status
            mRecoding = false;
            mStopRecoding = false;
            // release resource
            release();
            // callback to listener
            if (mListener != null) {
                mListener.onRecordCompleted(getRecordTime());
            }
        }
    }

    /**
     * Reports elapsed and maximum time and reschedules every 100 ms until mRecoding is cleared.
     */
    private void onProgress() {
        if (mRecoding) {
            // callback to listener
            if (mListener != null) {
                mListener.onRecordProgress(getRecordTime(), mMaxTime);
            }
            // delay 100ms
            mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 100);
        }
    }

    /**
     * This is reached from handler messages that the worker posts as it leaves its loop, and when
     * the output file cannot be opened. Each step is guarded so one failure does not skip the rest.
     */
    private void release() {
        // release encoder
        try {
            mEncoder.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // release audio record
        try {
            mRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // close output stream
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
            }
            mOutputStream = null;
        }
        // release read buffer
        mBuffer = null;
    }

    private class RecordRunnable implements Runnable {

        @Override
        public void run() {
            while (mRecoding) {
                // check stop flag
                if (mStopRecoding) {
                    mHandler.sendEmptyMessage(MESSAGE_STOP);
                    break;
                }
                // read data from audio record
                int read = mRecord.read(mBuffer, 0, mBufferSize);
                // Only these two error codes end the session at this point.
                if (read == AudioRecord.ERROR_INVALID_OPERATION
                        || read == AudioRecord.ERROR_BAD_VALUE) {
                    mHandler.sendEmptyMessage(MESSAGE_ERROR);
                    break;
                }
                // estimate volume from the mean square of the buffer
                try {
                    long skr = 0;
                    for (int i = 0; i + 1 < read; i += 2) {
                        // Samples are little-endian: the low byte is masked to stay unsigned, and
                        // the high byte keeps its sign through the shift. s * s is at most 32768²,
                        // which fits in an int.
                        short s = (short) ((mBuffer[i] & 0xff) | (mBuffer[i + 1] << 8));
                        skr += s * s;
                    }

                    // length is the mean square of the samples, and db is 10 log10 of it. For
                    // example, samples 1000 and -1000 give skr = 2,000,000 over 2 samples, a mean
                    // square of 1,000,000 and 60 dB. Silence gives log10(0), which is negative
                    // infinity, with no exception.
                    double length = (double) skr / (read / 2), db = 10 * Math.log10(length);
                    mDecibel = db;
                    mMaxAmplitude = (int) Math.round(length);
                } catch (Exception ex) {

                }
                // write encoder
                try {
                    // An encoder failure ends the session with an error.
                    mEncoder.write(mBuffer, 0, read);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MESSAGE_ERROR);
                    break;
                }
                mRecordBufferCount += read;
                int recordTime = getRecordTime();
                // mMaxTime is compared in milliseconds. The session ends on the first buffer that
                // reaches it, which may pass it by less than one buffer.
                if (recordTime >= mMaxTime) {
                    mHandler.sendEmptyMessage(MESSAGE_MAX_TIME);
                    break;
                }
            }
        }
    }

    /**
     * Each case's method checks mRecoding, so only the first end message of a session releases and
     * reports.
     */
    private class RecordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STOP: {
                onStop();
                break;
            }
            case MESSAGE_MAX_TIME: {
                onMaxTime();
                break;
            }
            case MESSAGE_ERROR: {
                onError();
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
