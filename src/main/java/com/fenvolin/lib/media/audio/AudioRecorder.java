package com.fenvolin.lib.media.audio;

import java.io.IOException;

/**
 * Records into one audio file; made by AudioFactory.
 */
public interface AudioRecorder {

    void start() throws IOException;

    void stop();

    void setAudioRecordListener(AudioRecordListener listener);

    double getCurrentDecibel();

    int getMaxAmplitude();
}
