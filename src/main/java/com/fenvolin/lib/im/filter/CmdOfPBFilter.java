/*
 * Accepts a packet when its PB-header command string matches the configured command, ignoring
 * case.
 */
package com.fenvolin.lib.im.filter;

import android.text.TextUtils;

import com.fenvolin.lib.im.packet.Packet;

/**
 * pb头 cmd 消息过滤器
 *
 */
public class CmdOfPBFilter implements PacketFilter {

	private String mCmd;

	public CmdOfPBFilter(String cmd) {
		mCmd = cmd;
	}

	@Override
	public boolean accept(Packet packet) {
		// A null or empty configured command rejects every packet, even one whose command is also
		// empty.
		if (!TextUtils.isEmpty(mCmd)) {
			return mCmd.equalsIgnoreCase(packet.mCmdOfPBHeader);
		}
		return false;
	}

}
