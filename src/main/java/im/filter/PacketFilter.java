/*
 * A single test that decides whether an IM packet is accepted.
 */
package im.filter;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 包过滤器
 */

public interface PacketFilter {
    boolean matches(Packet packet);
}
