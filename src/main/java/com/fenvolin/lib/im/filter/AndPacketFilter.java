/*
 * Combines packet filters so a packet passes only when every non-null filter given at construction
 * accepts it, checked in order and stopping at the first rejection.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合消息过滤器 其Filter均满足时返回true
 *
 */
public class AndPacketFilter implements PacketFilter {

	private List<PacketFilter> filters;

	public AndPacketFilter(PacketFilter... tmpFilters) {
		this.filters = new ArrayList<PacketFilter>();
		if (tmpFilters != null) {
			for (int i = 0; i < tmpFilters.length; i++) {
				PacketFilter filter = tmpFilters[i];
				if (filter != null) {
					this.filters.add(filter);
				}
			}
		}
	}

	@Override
	public boolean accept(Packet packet) {
		// With no filters, any packet is accepted.
		for (int i = 0; i < filters.size(); i++) {
			if (!filters.get(i).accept(packet)) {
				return false;
			}
		}

		return true;
	}

}
