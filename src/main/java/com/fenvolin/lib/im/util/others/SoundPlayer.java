package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays a short notification sound; a new sound stops the one still playing.
 */
public final class SoundPlayer {
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    private Ringtone mCurrent;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(Uri soundUri, Context context) {
        if (mCurrent != null && mCurrent.isPlaying()) {
            mCurrent.stop();
        }
        mCurrent = RingtoneManager.getRingtone(context, soundUri);
        if (mCurrent != null) {
            mCurrent.play();
        }
    }
}
