package com.fenvolin.lib.im.audio;

import android.content.Context;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.media.audio.AudioConfig;
import com.fenvolin.lib.media.audio.AudioFactory;
import com.fenvolin.lib.media.audio.AudioRecordListener;
import com.fenvolin.lib.media.audio.AudioRecorder;

import java.io.File;

/**
 * Records one voice message at a time into an AMR file in the voice cache directory. Build and
 * use it on the main thread: the listener is called there.
 */
public class IMAudioRecorder {

    public static final int MAX_RECORD_TIME = 60 * 1000;

    private AudioRecorder mRecorder;
    private File mFile;
    private boolean mDiscard;
    private IMAudioRecordListener mListener;

    public void setAudioRecordListener(IMAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecording(Context context) throws Exception {
        if (mRecorder != null) {
            discardRecording(context);
        }
        File dir = AudioLoader.getAudioCacheDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        mFile = new File(dir, "record_" + System.currentTimeMillis() + ".amr");
        mDiscard = false;
        final AudioRecorder recorder = new AudioFactory().createAudioRecorder(context,
                new AudioConfig(AudioConfig.AUDIO_FENVOLIN, AudioConfig.AUDIO_FENVOLIN, 0, 0), mFile, MAX_RECORD_TIME);
        final File file = mFile;
        recorder.setAudioRecordListener(new AudioRecordListener() {
            @Override
            public void onRecordCompleted(int ms) {
                boolean discard = mDiscard || recorder != mRecorder;
                if (recorder == mRecorder) {
                    mRecorder = null;
                }
                if (discard) {
                    file.delete();
                    if (mListener != null) {
                        mListener.onRecordCancel();
                    }
                } else if (mListener != null) {
                    mListener.onRecordCompleted(file, ms);
                }
            }

            @Override
            public void onRecordProgress(int ms, int maxMs) {
                if (mListener != null && recorder == mRecorder) {
                    mListener.onRecordProgress(ms, maxMs);
                }
            }

            @Override
            public void onRecordError() {
                if (recorder == mRecorder) {
                    mRecorder = null;
                }
                file.delete();
                IMUtils.getDefaultLogger().w("record audio error");
                if (mListener != null) {
                    mListener.onRecordError("record audio error");
                }
            }
        });
        mRecorder = recorder;
        recorder.start();
    }

    /** Ends the recording; the file comes with onRecordCompleted. */
    public void stopRecording(Context context) {
        if (mRecorder != null) {
            mRecorder.stop();
        }
    }

    /** Ends the recording and throws the file away (onRecordCancel). */
    public void discardRecording(Context context) {
        if (mRecorder != null) {
            mDiscard = true;
            mRecorder.stop();
        }
    }

    public int getMaxAmplitude() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }

    public interface IMAudioRecordListener {
        void onRecordCompleted(File audioFile, int recordTime);

        void onRecordProgress(int currentTime, int maxTime);

        void onRecordCancel();

        void onRecordError(String errorDes);
    }
}
