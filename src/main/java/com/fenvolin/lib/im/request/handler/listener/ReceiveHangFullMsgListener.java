/*
 * Accepts a pushed packet type and discards it: processPacket reads nothing and has no effect.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;

/**
 * 挂满消息监听器，收到的协议包不做处理
 * 
 * 
 */
public class ReceiveHangFullMsgListener implements PacketListener {


	@Override
	public void processPacket(final Packet packet) throws IOException {
	}

}
