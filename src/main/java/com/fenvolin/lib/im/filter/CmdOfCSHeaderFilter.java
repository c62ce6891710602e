/*
 * Accepts a packet only when its mCmdOfCsHeader field equals the integer given at construction.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

public class CmdOfCSHeaderFilter implements PacketFilter {

	private int mCmdOfCSHeader;

	public CmdOfCSHeaderFilter(int mCmdOfCSHeader) {
		this.mCmdOfCSHeader = mCmdOfCSHeader;
	}

	@Override
	public boolean accept(Packet packet) {
		return (mCmdOfCSHeader == packet.mCmdOfCsHeader);
	}
}
