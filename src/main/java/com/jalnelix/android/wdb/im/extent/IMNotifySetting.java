/*
 * Keeps the user's in-app notification switches for popups, sound and vibration in one lazily
 * created singleton. Each open or close call sets the matching static flag on IMChatConfig and
 * persists the same value. The query methods read only the stored value, defaulting to true.
 * getNotifyDefaults folds the sound and vibration answers into Notification defaults bits.
 */
package com.jalnelix.android.wdb.im.extent;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.storage.StorageManager;

public class IMNotifySetting {

    private static final String ENABLE_POP = "enable_pop";
    private static final String ENABLE_SOUND = "enable_sound";
    private static final String ENABLE_VIBRATOR = "enable_vibrator";


    private SharedPreferences mSharedPreferences;

    private IMNotifySetting(){}
    public static final IMNotifySetting getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * The preferences object is fetched once and cached, so only the context passed on the first
     * call is used.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        if (null != mSharedPreferences) {
            return mSharedPreferences;
        }
        SharedPreferences pref = StorageManager.getInstance().getSharedPreferences(context, "Mercury", Context.MODE_PRIVATE, true);
        mSharedPreferences = pref;
        return mSharedPreferences;
    }

    public void closePop(Context context){
        IMChatConfig.mInnerNotify = false;
        // apply writes asynchronously, while the IMChatConfig flag changes at once.
        getSharedPreferences(context).edit().putBoolean(ENABLE_POP, false).apply();
    }
    public void openPop(Context context){
        IMChatConfig.mInnerNotify = true;
        getSharedPreferences(context).edit().putBoolean(ENABLE_POP, true).apply();
    }
    public boolean enablePop(Context context){
        // With nothing stored yet, popups count as enabled.
        return getSharedPreferences(context).getBoolean(ENABLE_POP, true);
    }


    public void closeSound(Context context){
        IMChatConfig.mInnerNotificationSound = false;
        getSharedPreferences(context).edit().putBoolean(ENABLE_SOUND, false).apply();
    }
    public void openSound(Context context){
        IMChatConfig.mInnerNotificationSound = true;
        getSharedPreferences(context).edit().putBoolean(ENABLE_SOUND, true).apply();
    }
    public boolean isSoundEnable(Context context){
        return getSharedPreferences(context).getBoolean(ENABLE_SOUND, true);
    }


    public void closeVibrator(Context context){
        IMChatConfig.mInnerNotificationVibrator = false;
        getSharedPreferences(context).edit().putBoolean(ENABLE_VIBRATOR, false).apply();
    }
    public void openVibrator(Context context){
        IMChatConfig.mInnerNotificationVibrator = true;
        getSharedPreferences(context).edit().putBoolean(ENABLE_VIBRATOR, true).apply();
    }
    public boolean isVibratorEnable(Context context){
        return getSharedPreferences(context).getBoolean(ENABLE_VIBRATOR, true);
    }


    /**
     * Example: sound on and vibration off yields DEFAULT_SOUND alone; both off yields 0, so there
     * is no default sound or vibration.
     */
    public int getNotifyDefaults(Context context){
        boolean soundEnabled = isSoundEnable(context);
        boolean vibratorEnable = isVibratorEnable(context);
        int nDefault = 0x00000000;
        if(soundEnabled){
            nDefault |= Notification.DEFAULT_SOUND;
        }
        if(vibratorEnable){
            nDefault |= Notification.DEFAULT_VIBRATE;
        }
        return nDefault;
    }

    /**
     * Holder-class initialization creates the instance once, on the first getInstance call.
     */
    private static final class InstanceHolder{
        public static final  IMNotifySetting INSTANCE = new IMNotifySetting();
    }
}
