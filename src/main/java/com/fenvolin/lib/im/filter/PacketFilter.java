/*
 * Defines the single predicate every packet filter implements, reporting whether a given packet
 * matches.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 消息过滤器接口
 *
 */
public interface PacketFilter {

	boolean accept(Packet packet);
}
