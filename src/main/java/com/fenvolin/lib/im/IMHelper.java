package com.fenvolin.lib.im;

import android.app.Application;
import android.content.Context;

import com.fenvolin.lib.im.connect.ConnectionListener;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.fenvolin.lib.im.util.IMUtils;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.utils.ProcessUtils;

import java.util.Map;

/**
 * IM 入口: keeps the application context, starts the long connection (ConnectService) and joins
 * its events to the IM session, sends messages and logs out.
 */
public class IMHelper {

    private static final IMHelper sInstance = new IMHelper();

    private Context mAppContext;
    private boolean mConnectInited;

    private IMHelper() {
    }

    public static IMHelper getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /** Context only, so that the server address can be switched before {@link #initContext}. */
    public void withContext(Application application) {
        mAppContext = application;
        ConnectHelper.getInstance().withContext(application);
    }

    /** Binds the connect process and feeds its events into the IM session (main process only). */
    public synchronized void initContext(Application application) {
        mAppContext = application;
        if (mConnectInited || !ProcessUtils.isMainProcess(application)) {
            return;
        }
        mConnectInited = true;
        ConnectHelper.getInstance().addConnectionListener(new ConnectionListener(application));
        ConnectHelper.getInstance().init(application);
    }

    /** The address switches remember the env in "connect_type": online 0, pre 1, daily 2. */
    public void setOnline(Application application) {
        IMUtils.getPreferenceEntry().putInt("connect_type", 0);
        ConnectHelper.getInstance().setOnline(application);
    }

    public void setSandbox(Application application) {
        IMUtils.getPreferenceEntry().putInt("connect_type", 1);
        ConnectHelper.getInstance().setSandbox(application);
    }

    public void setDebug(Application application) {
        IMUtils.getPreferenceEntry().putInt("connect_type", 2);
        ConnectHelper.getInstance().setDebug(application);
    }

    public void sendMessage(IMMessage message) {
        sendMessage(message, null);
    }

    public void sendMessage(IMMessage message, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        MsgSendHelper.getInstance().sendMsg(message, callback);
    }

    public void logout() {
        IMSessionManager.getInstance().logout();
    }

    /** Actions the host app implements for the IM library (see CustomActionManager). */
    public enum CustomActions {
    }

    public interface ICustomActionListener {
        void customAction(Map requestMap, ICustomActionCallback callback);

        Map<String, String> customAction(Map requestMap);
    }

    public interface ICustomActionCallback {
    }
}
