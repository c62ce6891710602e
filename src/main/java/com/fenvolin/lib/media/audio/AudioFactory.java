/*
 * Turns an AudioConfig into a concrete player or recorder for one file. Only a non-null config
 * whose type equals AUDIO_SYSTEM gets the system implementation. Every other value, including a
 * null config, gets the Fenvolin AMR implementation.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;

import java.io.File;

public class AudioFactory {

    public AudioPlayer createAudioPlayer(Context context, AudioConfig config, File file) {
        if (config != null && config.getPlayerType() == AudioConfig.AUDIO_SYSTEM) {
            return new SystemAudioPlayer(context, file);
        } else {
            // A null config passes 0, which the Fenvolin player raises to the platform's minimum
            // track buffer.
            int bufferSize = config != null ? config.getPlayerBufferSize() : 0;
            return new FenvolinAudioPlayer(context, file, bufferSize);
        }
    }

    public AudioRecorder createAudioRecorder(Context context, AudioConfig config, File file, int maxTime) {
        if (config != null && config.getRecorderType() == AudioConfig.AUDIO_SYSTEM) {
            return new SystemAudioRecorder(context, file, maxTime);
        } else {
            int bufferSize = config != null ? config.getRecorderBufferSize() : 0;
            return new FenvolinAudioRecorder(context, file, maxTime, bufferSize);
        }
    }
}
