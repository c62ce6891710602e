/*
 * Batches acknowledgements for received group messages and sends them from a lazily created
 * singleton that owns its own looper thread. Message ids are queued per group id, and a group's
 * batch is sent once it holds five ids. A check message re-posted every 15 seconds destroys the
 * instance after more than a minute without new ids, flushing every partial batch as it goes. Each
 * ack carries only the highest id, and a successful reply marks the whole batch acknowledged in
 * the group's conversation.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群聊消息异步ACK线程
 */
class GroupAckThread {

	private static final Logger logger = IMUtils.getDefaultLogger();
	/**
	 * 线程的空闲时间,超过该时间则调用destroy销毁线程
	 */
	private static final int MAX_IDLE_TIME = 60 * 1000;

	private static final int CHECK_DELAY_TIME = 15*1000 ;

	private static final int MESSAGE_CHECK = 100;

	/**
	 * 每次发起ack请求允许的最大ack消息数
	 */
	private static final int MAX_ACK_MSG_COUNT = 5 ;

	private static volatile GroupAckThread instance = null;

	/**
	 * Shared across instances. A value of 0 means no id has been queued since creation or the last
	 * destroy, and in that state the idle check keeps rescheduling instead of ending the thread.
	 */
	private static long lastActiveTime = 0L;

	private AckHandler mHandler;
	private Looper mAckLooper ;

	/**
	 * Maps a group id to its pending message ids; a group's entry is removed once its batch goes
	 * to sendAck.
	 */
	private Map<Long,List<Long>> mAckMsgIDList = new ConcurrentHashMap<Long,List<Long>>();

	private GroupAckThread(){
		HandlerThread thread = new HandlerThread("group_ack");
		thread.start();
		mAckLooper = thread.getLooper();
		mHandler = new AckHandler(mAckLooper);
		// Starts the idle-check cycle, which re-posts itself on each check until destroy.
		mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK, CHECK_DELAY_TIME);
	}

	public static GroupAckThread getInstance() {
		if(instance==null) {
			synchronized (GroupAckThread.class) {
				if(instance==null) {
					instance = new GroupAckThread();
				}
			}
		}

		return instance;
	}


	/**
	 * With ids 12, 15, 11, 14, 13 queued for one group, the fifth call sends all five and clears
	 * that group's entry.
	 */
	public synchronized void putMsgAckQueue(long gid,long msgID){
		// A destroyed instance hands the id on to the live one.
		if(instance != this) {
			getInstance().putMsgAckQueue(gid, msgID);
			return;
		}

		List<Long> msgList = mAckMsgIDList.get(gid);
		if(msgList==null) {
			msgList = new ArrayList<Long>();
			mAckMsgIDList.put(gid, msgList);
		}
		msgList.add(msgID);//添加msgID到对应的群会话ID中去
		if(msgList.size()>=MAX_ACK_MSG_COUNT) {//如果满了就ack
			sendAck(gid, new ArrayList<Long>(msgList));
			mAckMsgIDList.remove(gid);
		}

		lastActiveTime = System.currentTimeMillis();
	}

	private void checkActive() {
		if(0 == lastActiveTime) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK, CHECK_DELAY_TIME);
		}else if(System.currentTimeMillis() - lastActiveTime > MAX_IDLE_TIME) {
			destroy();
		}else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK, CHECK_DELAY_TIME);
			IMLogger.d("check group ack thread IDLE");
		}
	}

	/**
	 * The instance is cleared before the flush, so a put arriving now builds a fresh thread while
	 * this one's pending ids are still sent.
	 */
	private void destroy() {
		mHandler.removeMessages(MESSAGE_CHECK);
		mAckLooper.quit();
		mAckLooper = null;
		mHandler = null;
		instance = null;
		lastActiveTime = 0;
		sendAllGroupAck();
		IMLogger.d("group ack thread quit");
	}

	private synchronized void sendAllGroupAck(){
		Set<Long> groupIDSet = mAckMsgIDList.keySet();
		if(groupIDSet==null || groupIDSet.isEmpty()) {
			return;
		}

		synchronized (mAckMsgIDList) {
			List<Long> removedGidList = new ArrayList<Long>();
			Iterator<Long> iterator = groupIDSet.iterator();
			while (iterator.hasNext()) {
				long gid = iterator.next();
				// Every remaining group sends one ack here, even with fewer than five ids.
				sendAck(gid, new ArrayList<Long>(mAckMsgIDList.get(gid)));
				removedGidList.add(gid);
			}

			// Keys are gathered first and removed after the loop, so the iteration does not run
			// over its own removals.
			for(int i=0;i<removedGidList.size();i++) {
				mAckMsgIDList.remove(removedGidList.get(i));
			}
		}
	}
	/**
	 * 通过请求服务器的方式，回ack
	 * @param gid
	 * @param msgIDList
	 */
	private void sendAck(final long gid, final List<Long> msgIDList){
		if(msgIDList==null || msgIDList.isEmpty()) {
			return;
		}
		// Only the highest id goes into the packet (messages are handled out of order); the full
		// list is used to update local status on success.
		final long lastMsgID = Collections.max(msgIDList);
		Packet packet = PacketFactory.createGroupMsgNotifyAckPacket(gid, lastMsgID);

		RequestManager.sendTcpAsync(packet, new IMDefaultPacketHandler(){

											  @Override
											  public void onPacketSuccess(Packet packet) {
												  // The status update needs the conversation to still
												  // exist; if it is gone, the success reply changes
												  // nothing locally.
												  if(IMConversationManager.hasConversation(gid)) {
													  IMConversation conversation = IMConversationManager.getConversation(gid, 1);
													  //服务器Ack成功后，更新消息状态
													  if(null != conversation){
														  conversation.updateGroupMsgAckStatus(msgIDList);
													  }

													  IMLogger.d("send group ack success,gid:"+gid+",msgId:"+lastMsgID);
												  }
											  }
										  });
	}

	private class AckHandler extends Handler {

		public AckHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_CHECK:
					checkActive();
					break;
			}
		}

	}
}
