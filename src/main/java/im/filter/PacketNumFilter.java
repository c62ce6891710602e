/*
 * Accepts a packet only when its mPacketNum equals exactly the number given at construction.
 */
package im.filter;

import com.fenvolin.lib.im.packet.Packet;

public class PacketNumFilter implements PacketFilter {
    private int packetNum = 0;

    public PacketNumFilter(int packetNum) {
        this.packetNum = packetNum;
    }

    @Override
    public boolean matches(Packet packet) {
        return packetNum == packet.mPacketNum;
    }
}
