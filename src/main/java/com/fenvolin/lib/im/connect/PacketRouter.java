/*
 * Holds the process-wide packet router, which keeps the collectors and listeners that incoming
 * packets go to. getInstance returns the current router. createNewInstance replaces it, so
 * anything registered on the old router stops receiving packets. The receiving code feeds
 * collectors directly. Listeners are reached through ListenerWrapper, which applies each
 * listener's filter first.
 */
package com.fenvolin.lib.im.connect;

import com.fenvolin.lib.im.filter.PacketFilter;
import com.fenvolin.lib.im.packet.Packet;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PacketRouter {

    private static PacketRouter mPacketRouter = new PacketRouter();

    public static PacketRouter getInstance() {
        return mPacketRouter;
    }

    public static PacketRouter createNewInstance() {
        mPacketRouter = new PacketRouter();
        return mPacketRouter;
    }

    public final Collection<PacketCollector> mCollectors = new ConcurrentLinkedQueue<PacketCollector>();

    /**
     * A concurrent map, so the notification thread can iterate it while listeners are added or
     * removed; the order in which listeners are called is not defined.
     */
    public final Map<PacketListener, PacketRouter.ListenerWrapper> mReceiveListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

    /**
     * 创建一个packet collrecotor
     * @param packetFilter
     * @return
     */
    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        // The collector is registered at once and stays registered until its cancel method removes
        // it.
        PacketCollector localPacketCollector = new PacketCollector(this, packetFilter);
        this.mCollectors.add(localPacketCollector);
        return localPacketCollector;
    }

    public Collection<PacketCollector> getPacketCollectors() {
        return this.mCollectors;
    }

    public void removePacketCollector(PacketCollector collector) {
        this.mCollectors.remove(collector);
    }

    /**
     * 增加一个PacketListener
     * @param listener
     * @param packetFilter
     */
    public void addPacketListener(PacketListener listener, PacketFilter packetFilter) {
        // A null listener is ignored; adding the same listener again replaces its wrapper and so
        // its filter.
        if (listener != null) {
            PacketRouter.ListenerWrapper localListenerWrapper = new PacketRouter.ListenerWrapper(
                    listener, packetFilter);
            this.mReceiveListeners.put(listener, localListenerWrapper);
        }
    }

    /**
     * 移除一个PacketListener监听器
     * @param listener
     */
    public void removePacketListener(PacketListener listener) {
        this.mReceiveListeners.remove(listener);
    }

    /**
     * 移除所有PacketListener监听器
     */
    public void removeAllPacketListener() {
        this.mReceiveListeners.clear();
    }

    /**
     * PacketListener的包装类
     */
    public static class ListenerWrapper {

        private PacketListener packetListener;
        private PacketFilter packetFilter;

        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.packetListener = packetListener;
            this.packetFilter = packetFilter;
        }

        public void notifyListener(Packet packet) throws Exception {
            // A null filter passes every packet to the listener.
            if ((this.packetFilter == null) || (this.packetFilter.accept(packet)))
                this.packetListener.processPacket(packet);
        }
    }
}
