package com.fenvolin.lib.im.connect;

import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;

/**
 * Called on the listener executor thread for packets that pass its filter. Exceptions are logged
 * and the next listener is still called.
 */
public interface PacketListener {

	/**
	 * 处理获取到的无阻塞数据包
	 * @param packet 数据包对象
	 * @throws IOException 异常
	 */
    void processPacket(Packet packet) throws IOException;
}
