/*
 * Delivers one packet, on the listener executor, to every PacketListener of whichever router is
 * current when the task runs.
 */
package com.fenvolin.lib.im.connect;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.Iterator;

class ListenerNotification implements Runnable {
	private Logger logger = IMUtils.getDefaultLogger();
	private Packet packet;

	public ListenerNotification(Packet packet) {
		this.packet = packet;
	}

    @Override
	public void run() {
		PacketRouter packetRouter = PacketRouter.getInstance();
		Iterator<PacketRouter.ListenerWrapper> i = packetRouter.mReceiveListeners.values().iterator();
		while (i.hasNext()) {
			PacketRouter.ListenerWrapper wrapper = i.next();
			// An exception from one listener is logged with the packet's sub-command and does not
			// stop the others.
			try {
				wrapper.notifyListener(this.packet);
			} catch (Exception e) {
				logger.e("process packet(" + this.packet.mSubCmd + ") error", e);
			}
		}
	}
}
