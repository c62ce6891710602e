/*
 * Carries commands and byte payloads between two processes over a pair of Messengers. Incoming
 * messages arrive on a HandlerThread looper and go to a single receive thread that calls
 * processCommand; outgoing ones are built and sent on a single send thread. Outgoing commands and
 * data wait in two bounded queues: sendCommand drains the command queue only once bound, and
 * sendData drains the data queue only once bound and logged in. The BindStatusCallback ties this
 * together: bind success flushes commands, login success flushes data, and any send failure calls
 * onUnbound, which asks the subclass to rebind.
 */
package com.qualator.lib.connect.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fenvolin.lib.log.Logger;
import com.jalnelix.android.lib.instrument.thread.ShadowExecutors;
import com.jalnelix.android.lib.instrument.thread.ShadowHandlerThread;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ReportManager;
import com.qualator.lib.connect.utils.ConnectUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public abstract class AbsCommunicator {

    protected Logger loger = ConnectUtils.getDefaultLogger();
    /**
     * Each queue is fair and holds at most 2000 messages. A full queue makes add throw, and
     * putQueue turns that into IPCQueuePutException. For example, a 2001st data message queued
     * while not logged in takes the unbound path instead of being stored.
     */
    private final BlockingQueue<Message> dataQueue = new ArrayBlockingQueue<Message>(2000, true);
    private final BlockingQueue<Message> cmdQueue = new ArrayBlockingQueue<Message>(2000, true);
    protected Context mContext = null;
    /**
     * Single-thread executor, so received commands are processed one at a time in arrival order,
     * off the looper thread.
     */
    private ExecutorService mIPCReceiveExecutor = ShadowExecutors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = ShadowThread.newThread(r, "IM-IPCProcessData", "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator$1");
            t.setDaemon(true);
            return t;
        }
    }, "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator");
    /**
     * Every outgoing operation, including queue flushes, runs on this one thread. The queue
     * methods therefore never run concurrently, and tasks finish in submission order.
     */
    private ExecutorService mIPCSendExecutor = ShadowExecutors.newSingleThreadExecutor(new ThreadFactory() {
        private int count = 0;
        @Override
        public Thread newThread(Runnable r) {
            Thread t = ShadowThread.newThread(r, "IM-Connect-IPCSendData", "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator$2");
            t.setDaemon(true);
            return t;
        }
    }, "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator");
    /**
     * These flags are volatile because they are written from several threads and read on the send
     * thread.
     */
    private volatile boolean isBind = false;
    private volatile boolean isLogin = false;
    /**
     * Set by the subclass once messengers are exchanged. Until then a send fails inside the
     * generic Exception catch and takes the unbound path.
     */
    protected Messenger mRemoteMessenger = null;
    protected Messenger mLocalMessenger;

    protected BindStatusCallback mBindStatusCallback = new BindStatusCallback() {

        @Override
        public void onBindSuccess() {
            loger.d("ipc bind success :" + ConnectUtils.getCurProcessName(mContext));
            // isBind is set before the subclass hook runs, so a sendCommand issued inside the hook
            // passes its bind check.
            isBind = true;
            AbsCommunicator.this.onBindSuccess();
            clearCommandQueue();
        }

        @Override
        public void onUnbound() {
            // Queued commands survive and are flushed after the next bind success, queued data
            // after the next login success.
            ReportManager.onUnbind(isBind, isLogin,ConnectUtils.getCurProcessName(mContext));
            loger.d("ipc unbound : " + ConnectUtils.getCurProcessName(mContext) + "--" + isBind + " - " +isLogin);
            bindService();
        }

        @Override
        public void onLoginSuccess() {
            isLogin = true;
            // command 4: login success
            sendCommand(4);
            // Runs after the command-4 send, because both tasks go through the same single-thread
            // executor.
            cleanDataQueue();
        }
    };

    AbsCommunicator(Context context) {
        this.mContext = context;
        HandlerThread thread = ShadowHandlerThread.newHandlerThread("IPCReceiveData", "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator");
        thread.setDaemon(true);
        ShadowThread.setThreadName(thread, "\u200bcom.qualator.lib.connect.ipc.AbsCommunicator").start();
        mLocalMessenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final Bundle bundle = msg.getData();
                final int command = bundle.getInt("ipc_command");
                final byte[] data = bundle.getByteArray("ipc_data");
                // Any message from the remote side shows the link is up, so the bind flag is set
                // even before a bind-success command is processed.
                isBind = true;

                // The Message goes back to the pool once handleMessage returns, so command and
                // payload are read out before the task is queued.
                mIPCReceiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        processCommand(command, data);
                    }
                });
            }
        });
    }

    public abstract boolean isConnect();

    public abstract boolean isIMLogin();

    protected abstract void onBindSuccess();

    public abstract void bindService();

    public abstract void processCommand(int command, byte[] data);

    public abstract String remoteProcessName();

    /**
     * Sends command 3 straight to the remote messenger without queueing it. A failed login payload
     * is therefore not kept for retry; it only triggers the unbound path.
     */
    public void imLogin(final byte[] data) {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // command 3: IM login
                bundle.putInt("ipc_command", 3);
                bundle.putByteArray("ipc_data", data);
                if (msg == null) {
                    msg = new Message();
                }
                msg.setData(bundle);

                try {
                    mRemoteMessenger.send(msg);
                } catch (RemoteException e) {
                    loger.e("ipc send login msg remote exception error ", e);
                    mBindStatusCallback.onUnbound();
                    return;
                } catch (Exception e) {
                    loger.e("ipc send login msg error ", e);
                    mBindStatusCallback.onUnbound();
                    return;
                }
                loger.d("ipc send login message success ! ");
            }
        });
    }

    public void sendData(final byte[] data) {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Null or empty payloads are dropped without being queued.
                if (data != null && data.length != 0) {
                    try {
                        // command 2: data
                        putQueue(2, data);

                        // The message is queued before the gate check. If not bound or not logged
                        // in, it waits for a later flush, such as cleanDataQueue after login
                        // success, while onUnbound starts a rebind.
                        if (isBind && isLogin) {
                            sendDataMessage();
                        } else {
                            loger.e("ipc will unbind when send data ");
                            mBindStatusCallback.onUnbound();
                        }
                    } catch (ConnectException.IPCQueuePutException e) {
                        loger.e("send data error", e);
                        mBindStatusCallback.onUnbound();
                    }
                }
            }
        });
    }

    public void sendCommand(final int type) {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Commands are also queued first but need only the bind flag.
                    putQueue(type, null);

                    if (isBind) {
                        sendCmdMessage();
                    } else {
                        loger.e("ipc will unbind when send command type = " + type);
                        mBindStatusCallback.onUnbound();
                    }
                } catch (ConnectException.IPCQueuePutException e) {
                    loger.e("send command error", e);
                    mBindStatusCallback.onUnbound();
                }
            }
        });
    }

    /**
     * Drains on the send thread without checking isBind. The bind-success callback calls it right
     * after setting the flag.
     */
    public void clearCommandQueue() {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendCmdMessage();
            }
        });
    }

    /**
     * Drains on the send thread without checking either flag, and is called from the login-success
     * callback.
     */
    public void cleanDataQueue() {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendDataMessage();
            }
        });
    }

    /**
     * Uses the same bundle keys the receiving handler reads; data is null for commands.
     */
    private void putQueue(final int type, final byte[] data) throws ConnectException.IPCQueuePutException {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("ipc_command", type);
        bundle.putByteArray("ipc_data", data);
        message.setData(bundle);
        loger.d("put ipc send queue command =  " + type);
        try {
            // data messages go to the data queue, everything else to the command queue
            if(type == 2) {
                dataQueue.add(message);
            }else {
                cmdQueue.add(message);
            }
        } catch (IllegalStateException e) {
            loger.e("put ipc queue error");
            throw new ConnectException.IPCQueuePutException();
        }
    }

    private void sendCmdMessage() {
        // Peek, send, then poll: the head is removed only after a successful send. A failed
        // message stays first and is retried, in order, on the next flush. The loop stops at the
        // first failure after reporting it and starting a rebind.
        while (!cmdQueue.isEmpty()) {
            Message msg = cmdQueue.peek();
            if (msg != null) {
                try {
                    mRemoteMessenger.send(msg);
                    cmdQueue.poll();
                } catch (RemoteException e) {
                    loger.e("ipc send cmd remote exception error ", e);
                    ReportManager.ipcSendMessageError(mContext, ConnectUtils.getCurProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    return;
                } catch (Exception e) {
                    loger.e("ipc send cmd error ", e);
                    ReportManager.ipcSendMessageError(mContext, ConnectUtils.getCurProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    return;
                }

                loger.d("ipc send cmd success : cmd = " + msg.getData().getInt("ipc_command"));
            }
        }
    }

    private void sendDataMessage() {
        while (!dataQueue.isEmpty()) {
            Message msg = dataQueue.peek();
            if (msg != null) {
                try {
                    mRemoteMessenger.send(msg);
                    dataQueue.poll();
                } catch (RemoteException e) {
                    loger.e("ipc send data remote exception error ", e);
                    ReportManager.ipcSendMessageError(mContext, ConnectUtils.getCurProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    return;
                } catch (Exception e) {
                    loger.e("ipc send data error ", e);
                    ReportManager.ipcSendMessageError(mContext, ConnectUtils.getCurProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    return;
                }
                loger.d("ipc send data success ! ");
            }
        }
    }

    /**
     * Only true runs the login-success path, which sends command 4 and flushes data; false just
     * closes the data gate.
     */
    public void imLoginStatus(boolean isLogin) {
        this.isLogin = isLogin;

        if (this.isLogin) {
            mBindStatusCallback.onLoginSuccess();
        }
    }

    public boolean getImLoginStatus() {
        return isLogin;
    }

    protected interface BindStatusCallback {
        void onBindSuccess();

        void onUnbound();

        void onLoginSuccess();
    }
}
