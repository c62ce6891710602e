/*
 * Records microphone audio to a file as AMR narrowband through one MediaRecorder that the
 * constructor configures once. start prepares and starts the recorder and begins a 50 ms progress
 * loop on ProgressHandler, which reports elapsed time to the listener and stops the recording once
 * the cap is passed. Recording ends through stop, the recorder's max-duration or max-file-size
 * info events, or its error event. All of these funnel into doStopRecord, and mRecording guards
 * each path so the listener hears about a given recording once.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
class SystemAudioRecorder implements AudioRecorder {

    /**
     * What ProgressHandler dispatches on; removeMessages uses it to cancel the pending tick.
     */
    private static final int MESSAGE_UPDATE = 1;

    private Context mContext;
    private File mFile;
    private MediaRecorder mRecorder;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * recorder, and progress callbacks run on that thread.
     */
    private Handler mProgressHandler = new ProgressHandler();
    private AudioRecordListener mListener;
    private long mStartRecordTime;
    /**
     * Cap in milliseconds, used both as MediaRecorder's max duration and to clamp the durations
     * reported to the listener.
     */
    private int mMaxRecorderTime;
    /**
     * Set only after start succeeds and cleared when recording ends; every public and callback
     * path checks it first.
     */
    private boolean mRecording = false;

    public SystemAudioRecorder(Context context, File file,
                               int maxRecorderTime) {
        mContext = context;
        mFile = file;
        mMaxRecorderTime = maxRecorderTime;
        init();
    }

    private void init() {
        // MediaRecorder requires this order: source, then output format, then encoder and its
        // parameters, then output file, all before prepare.
        mRecorder = new MediaRecorder();
        // 设置音频录入源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        mRecorder.setAudioSamplingRate(8000); // 一般录音都是8000
        mRecorder.setAudioEncodingBitRate(12200); // 一般的比特率都是12200

        // 设置最大录制时间
        mRecorder.setMaxDuration(mMaxRecorderTime);

        mRecorder.setOutputFile(mFile.getAbsolutePath());
        mRecorder.setOnInfoListener(new AudioRecordInfoListener());
        mRecorder.setOnErrorListener(new AudioRecordErrorListener());
    }

    @Override
    public double getCurrentDecibel() {
        double db = 0d;
        if (mRecording && mRecorder != null) {
            // Dividing by 1.0 makes the amplitude a double. MediaRecorder reports the peak since
            // the previous call, so this method and getMaxAmplitude share one reading window.
            double ratio = mRecorder.getMaxAmplitude() / 1.0;
            db = 0d;// 分贝
            // Example: an amplitude of 1000 gives 20 * log10(1000) = 60 dB. Amplitudes of 0 or 1
            // leave 0, which also keeps log10 off zero.
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
        }
        return db;
    }

    @Override
    public int getMaxAmplitude() {
        int ampValue = 0;
        if (mRecording && mRecorder != null) {
            ampValue = mRecorder.getMaxAmplitude();
        }
        return ampValue;
    }

    @Override
    public void setAudioRecordListener(AudioRecordListener listener) {
        mListener = listener;
    }

    @Override
    public void start() throws IOException {
        if (!mRecording) {
            try {
                // On IOException or RuntimeException the recorder is released and the exception
                // rethrown, leaving mRecording false.
                mRecorder.prepare();
                mRecorder.start();
                mStartRecordTime = System.currentTimeMillis();
                mRecording = true;
                updateRecordTime();
            } catch (IOException | RuntimeException exception) {
                mRecorder.release();
                throw exception;
            }
        }
    }

    @Override
    public void stop() {
        // mRecording is still true when onRecordCompleted runs, so the listener gets the
        // completion callback.
        if (mRecording) {
            doStopRecord();
            onRecordCompleted();
        }
    }

    private void doStopRecord() {
        // stop and release sit in separate try blocks so release still runs when stop throws,
        // which MediaRecorder does when it captured no valid data.
        try {
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRecordCompleted() {
        // Removing the pending tick first keeps updateRecordTime from firing after the recording
        // is over.
        mProgressHandler.removeMessages(MESSAGE_UPDATE);
        if (mRecording) {
            mRecording = false;
            if (mListener != null) {
                // Example: with a 60000 ms cap, 60040 ms elapsed is reported as 60000.
                int duration = (int) (System.currentTimeMillis() - mStartRecordTime);
                if (duration > mMaxRecorderTime) {
                    duration = mMaxRecorderTime;
                }
                mListener.onRecordCompleted(duration);
            }
        }
    }

    private void onMaxTime() {
        if (mRecording) {
            doStopRecord();
            onRecordCompleted();
        }
    }

    private void onMaxFile() {
        if (mRecording) {
            doStopRecord();
            onRecordCompleted();
        }
    }

    private void updateRecordTime() {
        if (mRecording) {

            // The clamp and the stop at the cap here run only when a listener is set; without one,
            // the recorder's own max-duration info event ends the recording.
            if (mListener != null) {
                int duration = (int) (System.currentTimeMillis() - mStartRecordTime);
                boolean isEnd = false;
                if (duration > mMaxRecorderTime) {
                    duration = mMaxRecorderTime;
                    isEnd = true;
                }
                mListener.onRecordProgress(duration, mMaxRecorderTime);
                if (isEnd) {
                    // onMaxTime clears mRecording; the tick queued below then finds it false and
                    // the loop ends.
                    onMaxTime();
                }
            }
            mProgressHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE, 50);
        }
    }

    private void onError() {
        if (mRecording) {
            // Cleared before doStopRecord so onRecordCompleted never reports this recording; the
            // listener gets onRecordError instead.
            mRecording = false;
            doStopRecord();
            mProgressHandler.removeMessages(MESSAGE_UPDATE);
            if (mListener != null) {
                mListener.onRecordError();
            }
        }
    }

    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE:
                    updateRecordTime();
                    break;
            }
        }
    }

    private class AudioRecordInfoListener implements MediaRecorder.OnInfoListener {

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                onMaxTime();
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                onMaxFile();
            }
        }
    }

    private class AudioRecordErrorListener implements MediaRecorder.OnErrorListener {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            SystemAudioRecorder.this.onError();
        }
    }
}
