/*
 * Singleton entry point that forwards app calls to a main-process communicator and passes
 * connection events on to the registered listeners. init must run first, in the main process: it
 * creates the communicator, starts ConnectService and binds to it. Until then every forwarding
 * method logs a warning and does nothing, or returns false. The event methods call each listener
 * in turn. The environment setters send an explicit broadcast to ConnectBroadcastReceiver carrying
 * a debug flag, a server address and a port.
 */
package com.qualator.lib.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ipc.AbsCommunicator;
import com.qualator.lib.connect.ipc.ConnectService;
import com.qualator.lib.connect.ipc.MainProcessCommunicator;
import com.qualator.lib.connect.utils.AppUtils;
import com.qualator.lib.connect.utils.ConnectUtils;
import com.qualator.lib.connect.utils.ProcessUtils;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 长链接外部接口，对所有外部调用暴露
 *
 */
public class ConnectHelper {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ConnectHelper mConnectHelper;
    protected Logger loger = ConnectUtils.getDefaultLogger();
    /**
     * Stays null until init runs in the main process, which is why every forwarding method checks
     * it first.
     */
    private AbsCommunicator mCommunicator;
    private Context mContext = null;

    /**
     * A copy-on-write list lets the notify loops iterate over a snapshot while other threads add
     * listeners, without a ConcurrentModificationException.
     */
    private Collection<IConnectionListener> listeners = new CopyOnWriteArrayList<>();

    private ConnectHelper() {
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized ConnectHelper getInstance() {
        if (mConnectHelper == null) {
            mConnectHelper = new ConnectHelper();
        }
        return mConnectHelper;
    }

    /**
     * Only stores the context, and only in the main process; it does not create the communicator,
     * so sending still needs init.
     */
    public synchronized void withContext(Application context) {
        if (context == null) {
            loger.e("context is null when IMHelper init context");
            return;
        }
        if (!ProcessUtils.isMainProcess(context)) {
            loger.i("not main process,can not init");
            return;
        }
        this.mContext = context;

    }

    /**
     * 初始化方法
     * @param context 上下文
     */
    public void init(Context context) {
        if (context == null) {
            loger.e("context is null when init connect helper ");
            return;
        }
        loger.d("connect helper init ");
        // The context is stored before the process check, so it is kept even when the check below
        // returns early.
        this.mContext = context;
        // Outside the main process, init stops here and mCommunicator stays null, so sendData and
        // the other forwarders do nothing and isConnect returns false.
        if (!ProcessUtils.isMainProcess(mContext)) {
            loger.d("only main process can init connect helper");
            return;
        }
        // The communicator has to exist before bindSerivce runs, because bindSerivce returns early
        // when it is null.
        mCommunicator = MainProcessCommunicator.getInstance(this, mContext);
        // The service is started explicitly and then bound in the next step.
        ConnectUtils.startService(mContext, new Intent(mContext, ConnectService.class));
        bindSerivce();
    }

    private void bindSerivce() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when bindSerivce");
            return;
        }
        mCommunicator.bindService();
        loger.d("connect helper bind service");
    }

    /**
     * 把请求主进程发送数据
     * @param data data
     */
    public void sendData(byte[] data) {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when sendData");
            return;
        }
        // The array is passed through as is, with no null or length check at this level.
        mCommunicator.sendData(data);
    }

    /**
     * 把请求主进程im登录
     * @param data data
     */
    public void imLogin(byte[] data) {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when imLogin");
            return;
        }
        mCommunicator.imLogin(data);
    }

    /**
     * im登录成功，修改im登录状态
     */
    public void imLoginSuccess() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when imLoginSuccess");
            return;
        }
        // Sets the IM login status to true; startConnect sets it back to false when a new
        // connection begins.
        mCommunicator.imLoginStatus(true);
    }

    /**
     * 发送请求进程是否连接成功
     * 
     * @return 请求进程的连接状态
     */
    public boolean isConnect() {
        // Before init this returns false, which callers cannot tell apart from a real disconnected
        // state.
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when isConnect");
            return false;
        }
        return mCommunicator.isConnect();
    }

    /**
     * 发送请求进程是否IM登录成功
     * @return request process im status
     */
    public boolean isIMLogin() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when isIMLogin");
            return false;
        }
        return mCommunicator.isIMLogin();
    }

    /**
     * start socket send heartbeat motion
     */
    public void startHeartBeat() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when startHeartBeat");
            return;
        }
        // Sends command code 800. The stop-heartbeat, connect and disconnect methods differ only
        // in their codes, 801, 802 and 803.
        mCommunicator.sendCommand(800);
    }

    /**
     * stop socket send heartbeat motion
     */
    public void stopHeartBeat() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when stopHeartBeat");
            return;
        }
        mCommunicator.sendCommand(801);
    }

    /**
     * socket start connect service
     */
    public void connect() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when connect");
            return;
        }
        mCommunicator.sendCommand(802);
    }

    /**
     * socket stop connect service
     */
    public void disconnect() {
        if (mCommunicator == null) {
            loger.w("mCommunicator is null when disconnect");
            return;
        }
        mCommunicator.sendCommand(803);
    }

    /**
     * 添加连接监听
     * @param listener 监听
     */
    public void addConnectionListener(IConnectionListener listener) {
        // Null is ignored and a listener that is already present (by equals) is not added again,
        // so each registered listener receives each event once.
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * start connect
     */
    public void startConnect() {
        // a new connection needs a new IM login before queued data goes out
        if (mCommunicator != null) mCommunicator.imLoginStatus(false);
        // Listeners are called in the order they were added, on the caller's thread; an exception
        // from one listener stops the ones after it.
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                listener.startConnect();
            }
        }
    }

    /**
     * connect success
     */
    public void connectSuccess() {
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                listener.connectSuccess();
            }
        }
    }

    /**
     * socket connect closed
     */
    public void connectClosed() {
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                listener.connectClosed();
            }
        }
    }

    /**
     * socket connect error with reconnect
     */
    public void connectErrorWithRecont() {
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                listener.connectErrorWithRecont();
            }
        }
    }

    /**
     * socket connect fail
     */
    public void connectFail() {
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                listener.connectFail();
            }
        }
    }

    /**
     * data notify to listener
     * @param data data
     * 
     */
    public void dataNotify(byte[] data) {
        if (listeners != null && !listeners.isEmpty()) {
            for (IConnectionListener listener : listeners) {
                // Every listener receives the same array instance, so a change made by one
                // listener is seen by the listeners after it.
                listener.dataNotify(data);
            }
        }
    }

    /**
     * 设置为线上环境
     */
    public void setOnline(Context appContext) {
        // Online mode sends isDebug false with an empty address and port 0.
        setDebug(appContext, false, "", 0);
    }

    /**
     * 设置为调试环境
     */
    public void setDebug(Context appContext) {
        // Debug and sandbox modes differ only in the fixed address and port they pass to setDebug.
        setDebug(appContext, true, "10.37.14.138", 8080);
    }

    /**
     * 设置为沙箱环境
     */
    public void setSandbox(Context appContext) {
        setDebug(appContext, true, "10.32.200.169", 9090);
    }

    /**
     * 设置调试状态和调试地址
     * @param isDebug 是否调试
     * @param debugAddress 调试地址
     */
    public void setDebug(Context appContext, boolean isDebug, String debugAddress, int port) {
        // Outside the main process nothing is broadcast.
        if (!ProcessUtils.isMainProcess(appContext)) {
            loger.d("only main process can set debug address");
            return;
        }
        // An explicit intent aimed at ConnectBroadcastReceiver; the receiver reads the extra keys
        // isDebug, serverAddress and serverPort.
        Intent intent = new Intent(appContext, ConnectBroadcastReceiver.class);
        intent.putExtra("isDebug", isDebug);
        intent.putExtra("serverAddress", debugAddress);
        intent.putExtra("serverPort", port);
        AppUtils.sendBroadcast(appContext, intent);
    }

    public String getReportBroadcastAction(Context context) {
        // The package name is appended to a fixed prefix, so each app that embeds the library gets
        // its own action string.
        return "com.fenvolin.weishop.connect.report." + context.getPackageName();
    }
}
