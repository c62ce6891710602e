package com.fenvolin.lib.media.audio;

public interface AudioRecordListener {

    void onRecordCompleted(int ms);

    void onRecordProgress(int ms, int maxMs);

    void onRecordError();
}
