/*
 * Buffers packets that pass a filter in a bounded queue, with a default capacity of 5000, for a
 * caller to read with non-blocking, blocking or timed reads. The router feeds it through
 * processPacket until cancel removes it.
 */
package com.fenvolin.lib.im.connect;

import com.fenvolin.lib.im.filter.PacketFilter;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
    private Logger logger = IMUtils.getDefaultLogger();
    private PacketRouter packtRouter;
    private PacketFilter mPacketFilter;
    private BlockingQueue<Packet> mResultQueue;
    private boolean isCancelled = false;

    protected PacketCollector(final PacketRouter packtRouter, final PacketFilter packetFilter,
            int size) {
        this.packtRouter = packtRouter;
        this.mPacketFilter = packetFilter;
        this.mResultQueue = new ArrayBlockingQueue<Packet>(size);
    }

	  public PacketCollector(final PacketRouter packetRouter, final PacketFilter packetFilter) {
        this(packetRouter, packetFilter, 5000);
    }

	  /**
	   * 取消消息收集
	   */
	  public void cancel() {
		// Only the first call removes the collector; packets already queued can still be read
		// afterwards.
		if (!isCancelled) {
		    isCancelled = true;
		    packtRouter.removePacketCollector(this);
		}
    }

    /**
     * 从队列中取出Packet对象，如果空，返回null，不进行等待
     * @return
     */
    public Packet pollResult() {
        return mResultQueue.poll();
    }

    /**
     * 获取已经接受到的数据包，若数据包为空，则阻塞直达
     * @return
     * @throws InterruptedException
     */
    public Packet nextResult() throws InterruptedException {
        return mResultQueue.take();
    }

    /**
     * 获取下一个数据包，若超出轮询时间，则返回null
     * @param timeout 毫秒
     * @return Packet
     */
    public Packet nextResult(long timeout) {
        Packet localPacket = null;
        try {
            // Returns null on timeout, and also when the wait is interrupted, since that exception
            // is caught.
            localPacket = this.mResultQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            IMLogger.d("packetCollection nextResult fail");
        }
        return localPacket;
    }

	  /**
	   * 匹配满足过滤条件的数据包并放入结果队列
	   * @param packet
	   */
	  public void processPacket(Packet packet) {
        // A null filter accepts every packet; a null packet is ignored.
        if ((packet != null) && ((this.mPacketFilter == null) || (this.mPacketFilter.accept(packet)))) {
            while (true) {
                if (this.mResultQueue.offer(packet))
                    return;
                // When the queue is full, the oldest packet is dropped and the offer is retried,
                // so the newest packets are kept. With 5000 queued, the head is removed and the
                // count stays 5000.
                this.mResultQueue.poll();
            }
        }
    }
}
