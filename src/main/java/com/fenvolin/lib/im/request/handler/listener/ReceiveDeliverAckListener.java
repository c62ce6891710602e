/*
 * Handles a delivery acknowledgement from the server by marking the chat row with the acknowledged
 * message id as delivered, with message status 1, and then logging the id; the user is not
 * notified.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.content.ContentValues;

import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.log.Logger;

import java.io.IOException;

/**
 * 消息投递确认监听器，用于对ack进行处理。 <br/>
 * 注意处理为静默处理，不向用户进行通知
 */
public class ReceiveDeliverAckListener implements PacketListener {

	private Logger logger;

	public ReceiveDeliverAckListener() {
		logger = IMUtils.getDefaultLogger();
	}

	@Override
	public void processPacket(Packet packet) throws IOException {
		CMsgAckContent info = CMsgAckContent.ADAPTER.decode(packet.mContent);
		ContentValues values = new ContentValues();
		values.put("is_deliveryed", 1);
		values.put("msg_status", 1);
		// The where clause concatenates the numeric id, so it matches rows whose msg_id equals
		// that long value.
		String sql = "msg_id" + "=" + IMUtils.convertLong(info.ack_msgid);
		IMDBCreator.updateChat(sql, values);
		IMLogger.d("receive a message ack for " + IMUtils.convertLong(info.ack_msgid));
	}

}
