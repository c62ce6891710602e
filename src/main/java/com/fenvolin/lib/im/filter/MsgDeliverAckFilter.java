/*
 * Accepts a packet whose content decodes as a CMsgAckContent whose ack_msgid, once converted,
 * equals the message ID given at construction.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;

/**
 * 消息送达确认过滤器
 *
 */
@Deprecated
public class MsgDeliverAckFilter implements PacketFilter {

	private long mMsgID;

	public MsgDeliverAckFilter(long msgID) {
		this.mMsgID = msgID;
	}


	@Override
	public boolean accept(Packet packet) {
		// Any decode or conversion failure counts as a non-match instead of propagating.
		try {
			CMsgAckContent pbContent = CMsgAckContent.ADAPTER.decode(packet.mContent);
			if (mMsgID == IMUtils.convertLong(pbContent.ack_msgid)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
