/*
 * Accepts a packet only when its packet number equals the one given at construction.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 包序号过滤器 通过包序号判断
 *
 */
public class PacketNumFilter implements PacketFilter {

	private int mPacketNum;

	public PacketNumFilter(int packetNum) {
		mPacketNum = packetNum;
	}

	@Override
	public boolean accept(Packet packet) {
		return (mPacketNum == packet.mPacketNum);
	}

}
