/*
 * Turns a pushed one-to-one chat packet into a message, decides whether the contact's relationship
 * must be refreshed, then loads the contact on a background task and stores the message.
 * parseChatMessage builds the message and treats sync-flagged packets as sent messages.
 * processPacket compares the relation in the message's user data with the in-memory recent
 * contact. onReceiveMsg runs after the contact load whether it succeeds or fails: it updates the
 * recent contact, saves and announces the message, and acknowledges non-synced messages over TCP.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.log.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收监听器，用于对新消息进行监听和处理
 * 
 * 
 */
public class ReceiveChatMsgListener implements PacketListener {

	private Logger logger;

	public ReceiveChatMsgListener() {
		logger = IMUtils.getDefaultLogger();
	}

	@Override
	public void processPacket(final Packet packet) throws IOException {
		CMsgPBContent cMsgPBContent = CMsgPBContent.ADAPTER.decode(packet.mContent);
		IMMessage message = parseChatMessage(cMsgPBContent);
		if(message != null){
			boolean relationHasChanged = false;
			// Starts at 2 so a message without user data counts as a follow; parsed user data
			// overwrites it, with -1 when the key is missing.
			int relation = 2;
			if(!TextUtils.isEmpty(message.mUserData)) {
				// 这个message的userData中带有relationship,需要判断一下，
				// 如果跟内存中最近联系人的relation不一致，则需强制更新
				try {
					JSONObject userDataObj = new JSONObject(message.mUserData);
					relation = userDataObj.optInt("relation", -1);
					// Only a positive relation is compared, and a mismatch with the cached recent
					// contact flags a change; no cached recent contact leaves the flag false.
					if (relation > 0) {
						IMRecentContact recentContact = IMRecentContactManager.getRecentContactFromMemory(message.getParticipantUid());
						if (recentContact != null) {
							if (recentContact.mUserFriendRelation != relation) {
								relationHasChanged = true;
							}
						}
					}
				} catch (JSONException e) {
					// Malformed user data is only printed, so relation stays 2 and no change is
					// flagged.
					e.printStackTrace();
				}
			}
			IMContact contact = IMContactManager.getContactOnlyFromMemoryAndDb(message.getParticipantUid(), 0);
			boolean isJustContact = false;
			// A contact found in neither memory nor the database also forces the refresh, so the
			// update flag is true when the relation changed or the contact is new.
			if (contact == null) {
				isJustContact = true;
			}
			boolean isNeedUpdateRelation = relationHasChanged || isJustContact;
			// relation为1表示是粉丝，其余所有数字都是关注
			relation = (relation == 1 ? 1 : 2);
			// These locals are never reassigned, so the anonymous classes below can capture them;
			// relation and isNeedUpdateRelation are assigned more than once.
			int finalRelation = relation;
			boolean finalIsNeedUpdateRelation = isNeedUpdateRelation;
			AppUtils.asynExecute(new Runnable() {
				@Override
				public void run() {
					/**
					 * 联系人缓存不存在或关系发生变化时强制联网更新联系人
					 */
					long uid = message.getParticipantUid();
					// Both callbacks call onReceiveMsg with the same arguments, so the message is
					// stored even when the contact load fails; the last argument is the refresh
					// flag worked out above.
					IMContactManager.getContact(uid, 0, new IMContactManager.ILoadContactListener() {

						@Override
						public void onError() {
							onReceiveMsg(message.getParticipantUid(), 0, message,
									IMUtils.convertInteger(cMsgPBContent.sync_flag), finalRelation, finalIsNeedUpdateRelation);
						}

						@Override
						public void onSuccess(IMContact contact) {
							onReceiveMsg(message.getParticipantUid(), 0, message,
									IMUtils.convertInteger(cMsgPBContent.sync_flag), finalRelation, finalIsNeedUpdateRelation);
						}
					}, finalIsNeedUpdateRelation);
				}
			});
		}
	}

	/**
	 * 从服务器push返回的pb协议中解析成IMMessage对象
	 * 
	 * @param cMsgPBContent
	 * @return
	 */
	public IMMessage parseChatMessage(CMsgPBContent cMsgPBContent) {
		IMMessage message;
		/**
		 * sync_flag为1时按发送消息处理
		 */
		boolean isSyncFlag = IMUtils.convertInteger(cMsgPBContent.sync_flag) == 1 ? true : false;
		if (!isSyncFlag) {// 接收消息
			IMLogger.d("child:receiveChatMsgListener not sync flag message,as receive");
			message = IMMessage.createReceiveMessage(IMUtils.convertInteger(cMsgPBContent.msg_media_type));
		} else {// 发送消息
			IMLogger.d("child:receiveChatMsgListener is sync flag message,as send");
			message = IMMessage.createSendMessage(IMUtils.convertInteger(cMsgPBContent.msg_media_type));
			message.mMsgStatus = 1;
			message.mIgnoreNotifiaction = true;
		}
		message.mToContact = new IMContact(IMUtils.convertLong(cMsgPBContent.to_uid));
		message.mInnerUid = IMUtils.convertLong(cMsgPBContent.inner_uid);
		message.mFromContact = new IMContact(IMUtils.convertLong(cMsgPBContent.from_uid));
		message.mMsgID = IMUtils.convertLong(cMsgPBContent.msgid);
		message.mMsgType = IMUtils.convertInteger(cMsgPBContent.msg_type);
		message.mMsgShowType = IMUtils.convertInteger(cMsgPBContent.msg_media_type);
		message.mChatType = 0;
		// A time of zero falls back to the local clock in milliseconds; otherwise the raw packet
		// field is used.
		message.mMsgTime = IMUtils.convertLong(cMsgPBContent.time) == 0 ? System.currentTimeMillis() : cMsgPBContent.time;
		message.mFromSourceType = IMUtils.convertInteger(cMsgPBContent.from_source_type);
		// The receiving source type comes from this app's own context, not from the packet.
		message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
		message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType, IMUtils.convertInteger(cMsgPBContent.msg_media_type),
                cMsgPBContent.msg_data, IMUtils.parseAttributes(cMsgPBContent.detail));
		message.mStrongWeakNotify = IMUtils.convertInteger(cMsgPBContent.strong_weak_notify);
		message.mUserData = cMsgPBContent.user_data;
		message.mServerMsgID = IMUtils.convertLong(cMsgPBContent.serv_msgid);
		if (IMUtils.isMsgLog()) {
			IMLogger.d("child:receiveChatMsgListener:fromd_uid:" + message.mFromContact.mId + "-to_uid:" + message.mToContact.mId + "-inner_uid:"
					+ message.mInnerUid + "-serverMsgId:" + message.mServerMsgID);
		}
		IMLogger.d("user_data from ReceiveChatMsgListener:"+ cMsgPBContent.user_data);
		return message;
	}

	/**
	 * Updates the recent contact list with the message, relation and refresh flag, saves the
	 * message into its conversation, then notifies of the new message id for the participant.
	 */
	private void onReceiveMsg(long uid, int chat_type, IMMessage message, int sync_flag, int relation, boolean isUpdateRelationship) {
		/*** 更新最新联系人，和将当前联系人插入到会话列表中 **/
		IMRecentContactManager.getRecentContactWithMessage(message.getParticipantUid(), chat_type, message, relation, isUpdateRelationship);

		/*** 插入消息到当前 ***/
		IMConversationManager.saveMessage(message);
		com.fenvolin.lib.im.notify.IMNotifier.getInstance().notifyReceiveNewMsg(message.mMsgID, message.getParticipantUid(), chat_type);

		/*** 当新消息被插入到当前回话时将触发消息确认请求,如果请求成功，则更新消息的确认状态 **/
		if (null != message && !message.isAcked && sync_flag == 0) {
			IMLogger.roaming("when receive message,begin to send message ack~");
			Packet packet = PacketFactory.createMsgNotifyAckPacket(message);
			RequestManager.sendTcpAsync(packet, new IMDefaultPacketHandler() {
				@Override
				public void onPacketSuccess(Packet packet) {
					IMLogger.roaming("when receive message,send message ack success~");
					IMConversation conversation = IMConversationManager.getConversation(message.mFromContact.mId, message.mChatType);
					if (conversation != null) {
						conversation.updateMsgAckStatus(message.mMsgID);
					}
				}
			});
		}
	}
}
