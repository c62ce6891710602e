/*
 * Callbacks that ConnectHelper calls on every registered listener, one for each connection event
 * and one for received data.
 */
package com.qualator.lib.connect;

/**
 * 
 * 长连接Listener
 *
 */
public interface IConnectionListener {

    void startConnect();

    void connectSuccess();

    void connectClosed();

    void connectErrorWithRecont();

    void connectFail();

    void dataNotify(byte[] data);

}
