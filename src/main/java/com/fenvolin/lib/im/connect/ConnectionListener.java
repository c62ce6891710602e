/*
 * Receives connection events and raw data from ConnectHelper and turns them into IM session
 * callbacks and packet delivery. Each incoming byte array becomes a Packet. The Packet goes to
 * every PacketCollector on the calling thread, then to the PacketListeners on a single daemon
 * worker thread. Starting a connection replaces the PacketRouter. Close and failure shut the
 * worker down, and the next packet creates a new one.
 */
package com.fenvolin.lib.im.connect;

import android.content.Context;

import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMDefaultLoginListener;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.packet.PacketMonitorHelper;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.ResendMsgManager;
import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.IConnectionListener;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionListener implements IConnectionListener {
    private Logger logger = IMUtils.getDefaultLogger();
    private ExecutorService mListenerExecutor;
    private final AtomicInteger mConnectionCounter = new AtomicInteger(0);
    private int mConnectionCounterValue = 0;
    private ConnectHelper mConnectHelper;
    private int reconnectTimes = 0;

    /**
     * Runs only while ConnectHelper still reports a connection, so a success that arrives after a
     * drop resends nothing and starts no heartbeat.
     */
    private ILoginListener listener = new IMDefaultLoginListener() {
        @Override
        public void onConnectionSuccess() {
            if (mConnectHelper.isConnect()) {
            	ResendMsgManager.getInstance().checkSendFailedMessage();
                mConnectHelper.imLoginSuccess();
                mConnectHelper.startHeartBeat();
            }
        }

    };

    public ConnectionListener(Context context) {
        mConnectHelper = ConnectHelper.getInstance();
        IMSessionManager.getInstance().addConnListener(listener);
    }

    /**
     * Shuts down any old executor before building a new one. The counter value goes into the
     * thread name: the first executor gets 0, giving "IM Listener Processor (0)", and the next
     * gets 1.
     */
    private synchronized void initExecutorService() {
        if (mListenerExecutor != null) {
            shutdown();
        }

        mConnectionCounterValue = mConnectionCounter.getAndIncrement();
        mListenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "IM Listener Processor ("
                        + mConnectionCounterValue + ")");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private void shutdown() {
        if (mListenerExecutor != null) {
            // shutdown lets tasks already submitted finish but accepts no new ones; setting the
            // field to null makes dataNotify build a fresh executor for the next packet.
            mListenerExecutor.shutdown();
            mListenerExecutor = null;
        }
    }

    public void startConnect() {
        logger.i("connection listener callback start connect");
        IMSessionManager.getInstance().callStartConnectListener();
        mConnectionCounterValue = 0;
        // With a new router, collectors and listeners added to the previous one no longer receive
        // packets.
        PacketRouter.createNewInstance();
    }

    public void connectSuccess() {
        logger.i("connection listener callback connect success");
        reconnectTimes = 0;
        IMSessionManager.getInstance().relogin(false);
    }

    public void connectClosed() {
        logger.i("connection listener callback connect closed");
        IMSessionManager.getInstance().callConnectClosedListener();
        mConnectionCounterValue = 0;
        shutdown();
    }

    public void connectErrorWithRecont() {
        logger.i("connection listener callback connect error with reconnect");
        // The count is reported before it is incremented, so the first failure reports 0;
        // connectSuccess resets it.
        IMSessionManager.getInstance().callReConnecFailListener(reconnectTimes);
        reconnectTimes++;
        mConnectionCounterValue = 0;
        shutdown();
    }

    public void connectFail() {
        logger.i("connection listener callback connect fail");
        IMSessionManager.getInstance().callReConnectFailListener();
        mConnectionCounterValue = 0;
        shutdown();
    }

    public void dataNotify(byte[] data) {
        Packet packet = new Packet();
        try {
	        packet.setBytes(data);
		} catch (Exception e) {
			logger.e("received data can not build packet", e);
			return;
		}

        if (packet != null) {
            logger.i("receive a packet :[ "+packet.toString()+"]");
            PacketMonitorHelper.markPacketReceived(packet);
            PacketRouter packetRouter = PacketRouter.getInstance();
            // Collectors are filled synchronously here, before any listener sees the packet.
            Iterator<PacketCollector> iterator = packetRouter.getPacketCollectors().iterator();
            while (iterator.hasNext()) {
                PacketCollector packetCollector = iterator.next();
                packetCollector.processPacket(packet);
            }
            // The executor is rebuilt after a close or failure, both of which set it to null.
            if ((this.mListenerExecutor == null) || (this.mListenerExecutor.isShutdown()) ||
                    (this.mListenerExecutor.isTerminated())) {
                initExecutorService();
            }

            this.mListenerExecutor.submit(new ListenerNotification(packet));
        }
    }
}
