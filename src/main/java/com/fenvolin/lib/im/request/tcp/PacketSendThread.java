package com.fenvolin.lib.im.request.tcp;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RetryManager;
import com.fenvolin.lib.im.connect.PacketCollector;
import com.fenvolin.lib.im.connect.PacketRouter;
import com.fenvolin.lib.im.filter.PacketNumFilter;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.packet.PacketMonitorHelper;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMLogger;
import com.qualator.lib.connect.ConnectHelper;

/**
 * Sends one packet and waits for the reply with the same packet number; the reply (or the error)
 * goes to the handler. A packet with retry times is resent by {@link RetryManager} on timeout.
 */
class PacketSendThread implements Runnable {

    /** error code of a packet that got no reply in time (below 400000: may be resent) */
    static final int CODE_TIMEOUT = 1;

    private final Packet mPacket;
    private final ITcpRespHandler mHandler;

    PacketSendThread(Packet packet, ITcpRespHandler handler) {
        mPacket = packet;
        mHandler = handler;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        int timeout = mPacket.mTimeout > 0 ? mPacket.mTimeout : 10000;
        // Without the wait flag the packet is queued by the IPC link until the login is done.
        if (mPacket.mShouldWaitConnection) {
            while (!IMSessionManager.getInstance().isLogin()) {
                if (System.currentTimeMillis() - start >= timeout) {
                    onError(CODE_TIMEOUT, "wait connection timeout");
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    onError(CODE_TIMEOUT, "interrupted");
                    return;
                }
            }
        }
        PacketCollector collector = PacketRouter.getInstance().createPacketCollector(new PacketNumFilter(mPacket.mPacketNum));
        try {
            PacketMonitorHelper.markPacketSend(mPacket);
            ConnectHelper.getInstance().sendData(mPacket.getBytes());
            Packet reply = collector.nextResult(Math.max(1000, timeout - (System.currentTimeMillis() - start)));
            if (reply == null) {
                IMLogger.w("packet no reply: " + mPacket);
                if (!RetryManager.getInstance().addRetryPacketReq(mPacket, mHandler)) {
                    onError(CODE_TIMEOUT, "timeout");
                }
                return;
            }
            RetryManager.getInstance().removePacketReq(mPacket);
            if (reply.mRespCode != 0) {
                onError(reply.mRespCode, reply.mRespMsg);
            } else if (mHandler != null) {
                mHandler.onSuccess(mHandler.parsePacket(reply));
            }
        } catch (Exception e) {
            IMLogger.e("send packet error: " + mPacket + " " + e);
            onError(CODE_TIMEOUT, String.valueOf(e.getMessage()));
        } finally {
            collector.cancel();
        }
    }

    private void onError(int code, String msg) {
        if (mHandler != null) {
            mHandler.onError(code, msg);
        }
    }
}
