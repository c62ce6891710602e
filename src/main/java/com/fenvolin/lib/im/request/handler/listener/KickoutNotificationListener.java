/*
 * Decodes a kick-out notification from the server and reacts by its reason: a relogin reason runs
 * the kick-out handling with the app context, and the other-reason value logs out through the
 * shared helper.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.user.CUserKickoutNotify;
import com.fenvolin.lib.im.wire.user.KickoutReason;
import com.fenvolin.lib.log.Logger;

import java.io.IOException;

/**
 * 被踢出去的消息通知
 */
public class KickoutNotificationListener implements PacketListener {

	private Logger logger;

	public KickoutNotificationListener() {
		logger = IMUtils.getDefaultLogger();
	}

	@Override
	public void processPacket(Packet packet) throws IOException {
		CUserKickoutNotify message = CUserKickoutNotify.ADAPTER.decode(packet.mContent);
		// Reasons are compared by identity, so a reason absent from the packet matches neither
		// branch and only the log line runs.
		if(message.reason == KickoutReason.REASON_RELOGIN) {
			IMUtils.onKickout(IMHelper.getInstance().getAppContext());
		} else if(message.reason == KickoutReason.REASON_OTHER) {
			IMHelper.getInstance().logout();
		}
		IMLogger.d("user kicked out by  " + IMUtils.convertInteger(message.from_source_type)
				+ ", reason:" + message.reason);
	}

}
