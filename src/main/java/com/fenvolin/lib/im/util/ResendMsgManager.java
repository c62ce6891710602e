/*
 * Retries chat messages that failed to send, either one message at a time after a growing delay or
 * as a sweep over the last message of every conversation. addResendMsg schedules a check on a
 * background looper thread created on first use, while checkSendFailedMessage starts a new thread
 * on each call. Both paths hand the message to IMHelper.sendMessage and then ask
 * IMConversationManager to refresh the chat UI for that contact.
 */
package com.fenvolin.lib.im.util;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContactManager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

/**
 * 已发送失败消息管理
 */
public class ResendMsgManager {
	/**
	 * Singleton instance
	 */
	private static ResendMsgManager instance = null;
	
	/**
	 * Get instance of ResendMsgManager
	 */
	public static ResendMsgManager getInstance() {
		if(instance == null)
			instance = new ResendMsgManager();
		return instance;
	}
	
	/**
	 * 重发消息管理类构造方法
	 */
	private ResendMsgManager() {
		
	}

	/** 自动重发的间隔（毫秒），第 n 次重发等待 n 倍 */
	private static final long RESEND_DELAY = 5000;

	private Handler mResendHandler;

	/**
	 * 发送失败的消息稍后自动重发，重发前仍为失败状态才发送
	 */
	public synchronized void addResendMsg(final IMMessage message) {
		// The handler thread is created once and reused by later calls; the method is synchronized
		// so two concurrent callers cannot each create one.
		if (mResendHandler == null) {
			HandlerThread thread = new HandlerThread("im-resend");
			thread.start();
			mResendHandler = new Handler(thread.getLooper());
		}
		// The count is raised before scheduling, so the wait grows linearly: the first retry waits
		// 5000 ms and the third waits 15000 ms.
		message.mResendCount++;
		mResendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The status is read again when the timer fires, so a message whose status has
				// moved off 2 in the meantime is not sent again; both methods here treat status 2
				// as failed.
				if (message.mMsgStatus == 2) {
					message.mMsgSendSourceTag = IMMessage.SendSourceTag.AUTO_RESENT;
					IMHelper.getInstance().sendMessage(message);
					IMConversationManager.notifyChatUIChange(message.getParticipantUid());
				}
			}
		}, RESEND_DELAY * message.mResendCount);
	}
	
	public void checkSendFailedMessage() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				//重发最后一条消息为发送失败的消息
				boolean hasResend = false;
				List<IMConversation> list = IMConversationManager.getAllConversation();
				for(IMConversation conversation : list){
					IMMessage lastMessage = conversation.getLastMsg();
					// Only the newest message of each conversation is examined, and only when
					// mMsgDirect is 1 and mMsgStatus is 2; older failed messages in the same
					// conversation are not resent here.
					if(lastMessage != null && lastMessage.mMsgDirect == 1 && lastMessage.mMsgStatus == 2){
						hasResend = true;
						IMHelper.getInstance().sendMessage(lastMessage);
						IMConversationManager.notifyChatUIChange(lastMessage.mToContact.mId);
					}
				}
				// The recent-contact list is refreshed once after the loop, and only if at least
				// one message was resent.
				if(hasResend){
					IMRecentContactManager.notifyRecentContactUiChange();					
				}

			}
		}).start();
	}
}
