/*
 * Combines packet filters so a packet passes when any one of them accepts it, checked in insertion
 * order and stopping at the first match; more filters can be added after construction.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合消息过滤器 其Filter有一个满足时返回true
 *
 */
public class OrPacketFilter implements PacketFilter {

	private List<PacketFilter> filters;

	public OrPacketFilter() {
		this.filters = new ArrayList<PacketFilter>();
	}

	/**
	 * Null entries, or a null array, are skipped.
	 */
	public OrPacketFilter(PacketFilter... tmpFilters) {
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

	/**
	 * Unlike the varargs constructor, this does not skip null.
	 */
	public void addFilter(PacketFilter filter) {
		this.filters.add(filter);
	}

	@Override
	public boolean accept(Packet packet) {
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).accept(packet)) {
				return true;
			}
		}

		// An empty filter list rejects every packet.
		return false;
	}

}
