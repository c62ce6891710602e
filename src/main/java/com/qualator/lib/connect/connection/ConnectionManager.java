package com.qualator.lib.connect.connection;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectConstants;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.EncryHelper;
import com.qualator.lib.connect.ipc.ConnectProcessCommunicator;
import com.qualator.lib.connect.utils.ConnectUtils;
import com.qualator.lib.connect.utils.PreferencesUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The long connection, in the connect process: TCP socket to the IM server, 28-byte frame header,
 * handshake, heartbeat and reconnect with back-off. Frames from the server go to the main process
 * over IPC (login replies as IPC 3, everything else as IPC 2), link events as IPC 100/200/201/202/203.
 * Bodies travel in plain mode (encryptStatus 1); an AES body from the server is decrypted.
 */
public class ConnectionManager {

    private static final long HEARTBEAT_INTERVAL = 60 * 1000L;
    private static final long MAX_RECONNECT_DELAY = 30 * 1000L;

    private static ConnectionManager sInstance;

    private final Context mContext;
    private final Logger logger = ConnectUtils.getDefaultLogger();
    private final ExecutorService mConnectExecutor = Executors.newSingleThreadExecutor(daemon("IM-Connect"));
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(daemon("IM-HeartBeat"));
    private final BlockingQueue<Short> mHandshakeReply = new ArrayBlockingQueue<>(1);
    private final BlockingQueue<Short> mHeartBeatReply = new ArrayBlockingQueue<>(1);

    private volatile Socket mSocket;
    private volatile OutputStream mOut;
    private volatile boolean mConnected;
    private volatile boolean mConnecting;
    /** set by disconnect() and kick-out: no reconnect until the next connect request */
    private volatile boolean mStopReconnect;
    private InetSocketAddress mServerAddress;
    private int mRetryTimes;
    private ScheduledFuture<?> mHeartBeat;

    private ConnectionManager(Context context) {
        mContext = context;
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConnectionManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private ConnectProcessCommunicator communicator() {
        return ConnectProcessCommunicator.getInstance(mContext);
    }

    public void initConnection() {
        logger.i("init connection");
        clientRequestConnect();
    }

    public boolean isConnect() {
        return mConnected;
    }

    public boolean isIMLogin() {
        return mConnected && communicator().getImLoginStatus();
    }

    /**
     * The main process is (re)bound: events sent before the bind were dropped, so a link that is
     * up is reported again (the main process then logs in); a link that is down is brought up.
     */
    public void onBindSuccess() {
        if (mConnected) {
            if (!communicator().getImLoginStatus()) {
                communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_SUCCESS);
            }
        } else if (!mConnecting) {
            clientRequestConnect();
        }
    }

    public synchronized void clientRequestConnect() {
        mStopReconnect = false;
        if (mConnected || mConnecting) {
            logger.i("connect request ignored: " + new ConnectException.MultipleRequestConnectException().getMessage());
            return;
        }
        mConnecting = true;
        mConnectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    public synchronized void clearServerConfigManagerCache() {
        mServerAddress = null;
    }

    private synchronized InetSocketAddress getServerAddress() throws ConnectException.NoServerAddressException {
        if (mServerAddress == null) {
            PreferencesUtils.PreferencesEntry entry = ConnectUtils.getPreferenceEntry(mContext);
            String address = entry.getString(ConnectConstants.SP_KEY_ADDRESS, "");
            // no online address list in this build: only the address set by setDebug is used
            if (!entry.getBoolean(ConnectConstants.SP_KEY_DEBUG, false) || TextUtils.isEmpty(address)) {
                throw new ConnectException.NoServerAddressException();
            }
            mServerAddress = new InetSocketAddress(address, entry.getInt(ConnectConstants.SP_KEY_PROT));
        }
        return mServerAddress;
    }

    private void connect() {
        Socket socket = new Socket();
        try {
            InetSocketAddress address = getServerAddress();
            // a new link is not logged in; the old link's flag stays until here, so that frames it
            // queued before it dropped (a kick-out notice) still reach the main process
            communicator().imLoginStatus(false);
            communicator().sendCommand(ConnectConstants.IPC_CMD_START_CONNECT);
            logger.i("connect to " + address);
            mSocket = socket;
            socket.connect(address, ConnectConstants.DEFAULT_TIME_OUT);
            socket.setTcpNoDelay(true);
            mOut = socket.getOutputStream();
            startReader(socket);
            mHandshakeReply.clear();
            write(frame(ConnectConstants.HeaderCmd.HEADER_CMD_HANDSHAKE, ConnectConstants.PacketConstants.CONNECT_STATUS_STEP_1));
            if (mHandshakeReply.poll(ConnectConstants.DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS) == null) {
                throw new ConnectException.NoResponseException();
            }
            synchronized (this) {
                mConnected = true;
                mConnecting = false;
                mRetryTimes = 0;
            }
            logger.i("connect success");
            communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_SUCCESS);
        } catch (ConnectException.NoServerAddressException e) {
            logger.e("connect fail", e);
            mConnecting = false;
            communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_FAIL);
        } catch (Exception e) {
            onLinkError(socket, e);
        }
    }

    private void startReader(final Socket socket) throws IOException {
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        byte[] head = new byte[ConnectConstants.HEADER_LENGTH];
                        in.readFully(head);
                        ByteBuffer header = ByteBuffer.wrap(head);
                        short cmd = header.getShort(8);
                        byte encrypt = header.get(11);
                        byte[] body = new byte[header.getInt(16)];
                        in.readFully(body);
                        if (encrypt == ConnectConstants.PacketConstants.SYM_METHOD_ENC) {
                            body = EncryHelper.decryptData(body);
                        }
                        onFrame(cmd, header.get(10), body);
                    }
                } catch (Exception e) {
                    onLinkError(socket, e);
                }
            }
        }, "IM-Connect-Reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void onFrame(short cmd, byte connectStatus, byte[] body) {
        switch (cmd) {
            case ConnectConstants.HeaderCmd.HEADER_CMD_HANDSHAKE:
                mHandshakeReply.offer(cmd);
                break;
            case ConnectConstants.HeaderCmd.HEADER_CMD_KEEPALIVE:
                mHeartBeatReply.offer(cmd);
                break;
            case ConnectConstants.HeaderCmd.HEADER_CMD_RKEEPALIVE:
                write(frame(ConnectConstants.HeaderCmd.HEADER_CMD_KEEPALIVE, ConnectConstants.PacketConstants.CONNECT_STATUS_OK));
                break;
            case ConnectConstants.HeaderCmd.HEADER_CMD_LOGIN:
                communicator().imLogin(frame(cmd, connectStatus, body));
                break;
            case ConnectConstants.HeaderCmd.HEADER_CMD_KICKOUT:
                // the server closes the link after this: stay off line until asked to connect
                mStopReconnect = true;
                communicator().sendData(frame(cmd, connectStatus, body));
                break;
            default:
                communicator().sendData(frame(cmd, connectStatus, body));
                break;
        }
    }

    /** A header with a plain body (encryptStatus 1). */
    private static byte[] frame(short cmd, byte connectStatus, byte... body) {
        ByteBuffer buf = ByteBuffer.allocate(ConnectConstants.HEADER_LENGTH + body.length);
        buf.putInt(ConnectConstants.PacketConstants.HEADER_VERSION);
        buf.putInt(ConnectConstants.PacketConstants.HEADER_MAGIC);
        buf.putShort(cmd);
        buf.put(connectStatus);
        buf.put(ConnectConstants.PacketConstants.SYM_METHOD_NONE);
        buf.putInt(body.length);
        buf.putInt(body.length);
        buf.putInt(0);
        buf.putInt(0);
        buf.put(body);
        return buf.array();
    }

    private boolean write(byte[] frame) {
        OutputStream out = mOut;
        Socket socket = mSocket;
        if (out == null) {
            logger.w("not connected, frame dropped");
            return false;
        }
        try {
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            onLinkError(socket, e);
            return false;
        }
    }

    /** One frame (header + plain body) from the main process. */
    public void sendData(byte[] data) {
        write(data);
    }

    /** The login frame; its reply (header cmd 4) goes back as IPC 3. */
    public void imLogin(byte[] data) {
        write(data);
    }

    public synchronized void startHeartBeat() {
        stopHeartBeat();
        mHeartBeat = mTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                heartBeat();
            }
        }, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopHeartBeat() {
        if (mHeartBeat != null) {
            mHeartBeat.cancel(false);
            mHeartBeat = null;
        }
    }

    private void heartBeat() {
        Socket socket = mSocket;
        if (!mConnected) {
            return;
        }
        mHeartBeatReply.clear();
        if (!write(frame(ConnectConstants.HeaderCmd.HEADER_CMD_KEEPALIVE, ConnectConstants.PacketConstants.CONNECT_STATUS_OK))) {
            return;
        }
        try {
            if (mHeartBeatReply.poll(ConnectConstants.DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS) == null) {
                onLinkError(socket, new ConnectException.NoResponseException());
            }
        } catch (InterruptedException e) {
            logger.w("heartbeat interrupted");
        }
    }

    /** Closes the link on request; no reconnect until {@link #clientRequestConnect()}. */
    public void disconnect() {
        mStopReconnect = true;
        if (dropLink(mSocket)) {
            communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_CLOSED);
        }
    }

    private synchronized boolean dropLink(Socket socket) {
        if (socket == null || socket != mSocket) {
            return false;
        }
        mSocket = null;
        mOut = null;
        mConnected = false;
        mConnecting = false;
        try {
            socket.close();
        } catch (IOException e) {
            logger.w("close socket error", e);
        }
        stopHeartBeat();
        return true;
    }

    private void onLinkError(Socket socket, Exception e) {
        if (!dropLink(socket)) {
            return;
        }
        logger.w("connection lost: " + e);
        if (mStopReconnect) {
            communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_CLOSED);
            return;
        }
        communicator().sendCommand(ConnectConstants.IPC_CMD_CONNECT_ERROR_WITH_RECONNECT);
        long delay;
        synchronized (this) {
            delay = Math.min(MAX_RECONNECT_DELAY, 1000L << Math.min(mRetryTimes, 5));
            mRetryTimes++;
            mConnecting = true;
        }
        mTimer.schedule(new Runnable() {
            @Override
            public void run() {
                if (mStopReconnect) {
                    mConnecting = false;
                } else {
                    connect();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
