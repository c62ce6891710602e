package com.fenvolin.lib.media.audio;

import java.io.IOException;

/**
 * Plays one audio file; made by AudioFactory.
 */
public interface AudioPlayer {

    void prepare() throws IOException;

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    boolean isPlaying();

    void setAudioPlayerListener(AudioPlayerListener listener);
}
