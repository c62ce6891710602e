/*
 * Plays one audio file through a player built by AudioFactory and passes its completion, progress
 * and error events on to a single AutoPlayManager.IMAudioPlayerListener. play checks the file.
 * startPlay then creates and prepares the player on first use, attaches the event adapter, starts
 * playback and requests audio focus. release stops and frees the player and gives focus back; it
 * runs after a failed prepare and when focus is lost. Set the listener before play, because events
 * that arrive while it is null are dropped.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.media.AudioManager;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.media.audio.AudioConfig;
import com.fenvolin.lib.media.audio.AudioFactory;
import com.fenvolin.lib.media.audio.AudioPlayer;
import com.fenvolin.lib.media.audio.AudioPlayerListener;

import java.io.File;

public class IMAudioPlayer {

    private final Logger logger = IMUtils.getDefaultLogger();
    private AudioPlayer mPlayer;
    private int mPlayerType = 2;
    private AudioFocusChangedListener mFocusChangedListener = new AudioFocusChangedListener();
    private AudioManager mAudioManager;
    private File mAudioFile;
    private Context mContext;
    private AutoPlayManager.IMAudioPlayerListener mAudioPlayerListener;

    private IMAudioPlayer(Context context, File audioFile, int playerType) {
        mContext = context;
        mAudioFile = audioFile;
        mPlayerType = playerType;
    }

    public static IMAudioPlayer create(Context context, File audioFile, int playerType) {
        return new IMAudioPlayer(context, audioFile, playerType);
    }

    /**
     * Throws a RuntimeException when the file is null or missing. Calling play again on a live
     * player skips creation and preparation and starts the existing player again with a fresh
     * event adapter.
     */
    public void play() {
        if (mAudioFile == null || !mAudioFile.exists()) {
            throw new RuntimeException("audio file does not exist");
        }
        startPlay(mAudioFile);

    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void setIMAudioPlayerListener(AutoPlayManager.IMAudioPlayerListener listener) {
        mAudioPlayerListener = listener;
    }

    private void startPlay(File file) {
        if (mPlayer == null ) {
            mPlayer = createAudioPlayer(file);
            // If prepare throws, release sets mPlayer to null, so the check below skips start; the
            // listener then gets onImPlayRelease before onIMPlayError.
            try {
                mPlayer.prepare();
            } catch (Exception e) {
                release();
                String error = "start play audio error[" + e.getMessage() + "]";
                onIMPlayError(error);
                logger.e("start play audio error", e);
            }
        }
        if (mPlayer != null) {
            mPlayer.setAudioPlayerListener(new AudioListener());
            mPlayer.start();
            registerFocus();
        }
    }

    private AudioPlayer createAudioPlayer(File file) {
        AudioConfig audioConfig = new AudioConfig(2,
                mPlayerType, 0, 0);
        AudioFactory factory = new AudioFactory();
        AudioPlayer player = factory.createAudioPlayer(mContext, audioConfig, file);
        return player;
    }

    /**
     * Synchronized, because it is reached both from callers and from the focus-change and
     * completion callbacks. The listener hears of the release before the player stops. With no
     * player, nothing happens, not even abandoning focus, so a second call does nothing.
     */
    public synchronized void release() {
        if (mPlayer != null) {
            onImPlayRelease();
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            unregisterFocus();
        }
    }

    private class AudioListener implements AudioPlayerListener {

        @Override
        public void onPlayCompleted() {
            onIMAudioPlayCompleted();
        }

        @Override
        public void onPlayProgress(int msec, int total) {
            onIMPlayProgress(msec, total);
        }

        @Override
        public void onPlayError() {
            String error = "There is an internal error when play audio";
            onIMPlayError(error);
        }
    }

    private void onIMAudioPlayCompleted() {
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onIMPlayCompleted();
            release();
        }
    }

    private void onIMPlayFocusChanged() {
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onIMPlayFocusChanged();
        }
    }

    private void onImPlayRelease() {
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onImPlayRelease();
        }
    }

    private void onIMPlayProgress(int msec, int total) {
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onIMPlayProgress(msec, total);
        }
    }

    private void onIMPlayError(String error) {
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onIMPlayError(error);
        }
    }

    private class AudioFocusChangedListener implements AudioManager.OnAudioFocusChangeListener{

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss release the player and then notify the listener; a
            // loss that only allows ducking falls through and playback continues.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS){
                release();
                onIMPlayFocusChanged();
            }
        }
    }

    private void registerFocus(){
        // Any earlier focus request by the same listener is abandoned before the new request is
        // made.
        unregisterFocus();
        // Request audio focus for playback
        getAudioManager(). requestAudioFocus(mFocusChangedListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private void unregisterFocus(){
        getAudioManager().abandonAudioFocus(mFocusChangedListener);
    }

    /**
     * Fetched from mContext once and cached for all later focus calls.
     */
    private AudioManager getAudioManager(){
        if(mAudioManager == null){
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }
}
