/*
 * Process-wide singleton that players register with while audio is audible. Its proximity listener
 * switches the system audio mode: a reading of exactly 0 selects in-call mode, and any other
 * reading selects normal mode. Mode changes go through one synchronized method and do nothing
 * while no AudioManager is held.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

class AudioModeManager {

    private static AudioModeManager sInstance = new AudioModeManager();

    private AudioManager mAudioManager;
    private SensorManager mSensorManager;

    private int mPlayerIndex = 0;
    private Set<Integer> mPlayers = new HashSet<Integer>();

    private SensorEventListener mSensorListener;

    private AudioModeManager() {
        mSensorListener = new SensorListener();
    }

    public static AudioModeManager getInstance() {
        return sInstance;
    }

    // registration is a no-op and always hands out the same index
    public synchronized int register(Context context) {
        return 0;
    }

    public synchronized void unregister(int id) {
    }

    /**
     * Synchronized like register and unregister, so a sensor callback and a player's registration
     * do not interleave on this instance.
     */
    private synchronized void changeMode(int mode) {
        if (mAudioManager != null) {
            mAudioManager.setMode(mode);
        }
    }

    private class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float[] values = event.values;
                // Missing or empty values count as not near, so the mode falls back to normal.
                if (values != null && values.length > 0 && values[0] == 0) {
                    changeMode(AudioManager.MODE_IN_CALL);
                } else {
                    changeMode(AudioManager.MODE_NORMAL);
                }
            }
        }
    }
}
