/*
 * Plays a file through the platform MediaPlayer, which is created in the constructor and loaded by
 * prepare; prepare must run before start. start sets mPlaying and begins a 100 ms progress loop on
 * a Handler bound to the creating thread. Completion, error and release each clear mPlaying, which
 * ends that loop and limits the end report to one. Starting, resuming and pausing also register
 * and unregister with AudioModeManager.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

class SystemAudioPlayer implements AudioPlayer {

    private static final int MESSAGE_UPDATE = 1;

    private MediaPlayer mPlayer;
    private Context mContext;
    private File mFile;
    private AudioPlayerListener mListener;
    private Handler mProgressHandler;

    private boolean mPlaying = false;
    /**
     * -1 means not registered, so unregister is skipped until the first register.
     */
    private int mModeManagerIndex = -1;

    public SystemAudioPlayer(Context context, File file) {
        mProgressHandler = new ProgressHandler();
        mContext = context;
        mFile = file;
        mPlayer = new MediaPlayer();
    }

    @Override
    public void prepare() throws IOException {
        // prepare blocks until the file is ready; the listeners are attached after it.
        mPlayer.setDataSource(mContext, Uri.fromFile(mFile));
        mPlayer.prepare();
        mPlayer.setOnCompletionListener(new OnAudioPlayCompletionListener());
        mPlayer.setOnErrorListener(new OnAudioPlayErrorListener());
    }

    @Override
    public void start() {
        mPlayer.start();
        mPlaying = true;
        registerModeManager();
        onProgress();
    }

    @Override
    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    private void registerModeManager() {
        unregisterModeManager();
        mModeManagerIndex = AudioModeManager.getInstance().register(mContext);
    }

    private void unregisterModeManager() {
        if (mModeManagerIndex != -1) {
            AudioModeManager.getInstance().unregister(mModeManagerIndex);
        }
    }

    /**
     * The player is stopped before the listener is told. The report is skipped if playback already
     * ended.
     */
    @Override
    public void stop() {
        try {
            mPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterModeManager();
        onPlayCompleted();
    }

    @Override
    public void resume() {
        mPlayer.start();
        registerModeManager();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void release() {
        mPlaying = false;
        // Pending ticks are dropped and mPlaying is cleared, so progress and end reports stop
        // after release.
        mProgressHandler.removeMessages(MESSAGE_UPDATE);
        try {
            mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterModeManager();
    }

    @Override
    public void pause() {
        mPlayer.pause();
        unregisterModeManager();
    }

    /**
     * Reached from the MediaPlayer completion callback and from stop. Clearing mPlaying first
     * means only the first of these reports.
     */
    private void onPlayCompleted() {
        if (mPlaying) {
            mPlaying = false;
            if (mListener != null) {
                mListener.onPlayCompleted();
            }
        }
    }

    private void onPlayError() {
        if (mPlaying) {
            mPlaying = false;
            if (mListener != null) {
                mListener.onPlayError();
            }
        }
    }

    private void onProgress() {
        if (mPlaying) {
            if (mListener != null) {
                // Both values are in milliseconds, as MediaPlayer reports them.
                mListener.onPlayProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            mProgressHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE, 100);
        }
    }

    private class OnAudioPlayCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            onPlayCompleted();
        }

    }

    private class OnAudioPlayErrorListener implements OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onPlayError();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }

    }

    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_UPDATE: {
                onProgress();
                break;
            }
            default: {
                break;
            }
            }
        }

    }

}
