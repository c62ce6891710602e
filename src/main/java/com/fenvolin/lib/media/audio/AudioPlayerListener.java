package com.fenvolin.lib.media.audio;

public interface AudioPlayerListener {

    void onPlayCompleted();

    void onPlayProgress(int msec, int total);

    void onPlayError();
}
