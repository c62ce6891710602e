/*
 * Implements every ILoginListener callback as a no-op, so a subclass can override only the
 * connection and data events it needs.
 */
package com.fenvolin.lib.im;

/**
 * 空实现:{@link ILoginListener}
 *
 */
public class IMDefaultLoginListener implements ILoginListener{

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnectionSuccess() {

    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onReconnectionFailed() {

    }

    @Override
    public void onReconnecting(int retryTimes) {

    }

    @Override
    public void onReceivingData() {

    }

    @Override
    public void onReceiveDataComplete() {

    }
}
