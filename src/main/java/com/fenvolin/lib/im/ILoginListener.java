package com.fenvolin.lib.im;

/**
 * 连接与登录状态回调, registered with {@link IMSessionManager#addConnListener(ILoginListener)}.
 */
public interface ILoginListener {

    void onStartConnect();

    /** IM login done on the current connection */
    void onConnectionSuccess();

    void onConnectionClosed();

    void onReconnectionFailed();

    void onReconnecting(int retryTimes);

    void onReceivingData();

    void onReceiveDataComplete();
}
