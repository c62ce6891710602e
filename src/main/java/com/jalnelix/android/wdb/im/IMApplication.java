package com.jalnelix.android.wdb.im;

import android.app.Application;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.notify.ActivityTracker;
import com.qualator.lib.connect.ConnectHelper;

/**
 * The module's own host: points the IM link at the server named by the system properties im.host and
 * im.port (loopback by default), registers what the IM code expects its host to register, starts the
 * IM SDK and logs in the user the sign-in holds.
 */
public class IMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
        IMChatConfig.mNotificationIcon = R.drawable.lib_im_system_notification_icon;
        IMAdapter4Jalnelix.initIM(this);
        ConnectHelper.getInstance().setDebug(this, true, System.getProperty("im.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("im.port", "8200")));
        IMAdapter4Jalnelix.imLogin(false, null);
    }
}
