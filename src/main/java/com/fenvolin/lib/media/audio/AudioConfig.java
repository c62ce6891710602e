/*
 * Holds the four settings that AudioFactory reads to pick a player and a recorder and to size
 * their buffers. The fields are set once in the constructor and have no setters.
 */
package com.fenvolin.lib.media.audio;

/**
 * Chooses the player and recorder implementations and their buffer sizes. Each type is
 * AUDIO_SYSTEM or AUDIO_FENVOLIN.
 */
public class AudioConfig {

    public static final int AUDIO_SYSTEM = 1;
    public static final int AUDIO_FENVOLIN = 2;

    private int recorderType;
    private int playerType;
    /**
     * Buffer sizes reach only the Fenvolin classes, which take the larger of this value and their
     * own minimum, so 0 keeps that minimum.
     */
    private int recorderBufferSize;
    private int playerBufferSize;

    public AudioConfig(int recorderType, int playerType, int recorderBufferSize, int playerBufferSize) {
        this.recorderType = recorderType;
        this.playerType = playerType;
        this.recorderBufferSize = recorderBufferSize;
        this.playerBufferSize = playerBufferSize;
    }

    public int getRecorderType() {
        return recorderType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getPlayerBufferSize() {
        return playerBufferSize;
    }

    public int getRecorderBufferSize() {
        return recorderBufferSize;
    }
}
