/*
 * Schedules delayed resends of TCP packets until a response removes them or a packet's retry limit
 * is reached. Packets are tracked by packet number in a map. Each accepted add posts one delayed
 * message on a background looper thread, whose handler resends the packet through MsgSendHelper
 * and increments its retry count. The thread starts on the first scheduled retry and is quit when
 * the map becomes empty; the next add then starts a new one.
 */
package com.fenvolin.lib.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RetryManager {

	private static final int MESSAGE_RETRY = 100;	// 重发消息
	private static RetryManager mInstance;
	
	// 被保存的PacketReq-packetNum 键值对
	private Map<Integer, PacketReqWrapper> mReqWrapperMap;
	
	private Logger logger = IMUtils.getDefaultLogger();
	
	private Looper mRetryLooper;
	
	private RetryHandler mHandler;
	
	private RetryManager() {
		mReqWrapperMap = new ConcurrentHashMap<Integer, PacketReqWrapper>();
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static synchronized RetryManager getInstance() {
		if (mInstance == null) {
			mInstance = new RetryManager();
		}
		return mInstance;
	}
	
	/**
	 * 添加一个包重发请求
	 *  @param packet
	 * @param callBack
	 * @return
	 */
	public synchronized boolean addRetryPacketReq(Packet packet, ITcpRespHandler callBack) {
		boolean addResult = false;
		
		// A packet with mRetryTimes 0 is never tracked. The wrapper is created once per packet
		// number, so repeated adds for the same packet share one retry count.
		if (packet != null && packet.mRetryTimes != 0) {
			PacketReqWrapper reqWrapper = mReqWrapperMap.get(packet.mPacketNum);
			
			if (reqWrapper == null) {
				reqWrapper = new PacketReqWrapper(packet, callBack);
				mReqWrapperMap.put(packet.mPacketNum, reqWrapper);
			}
			
			// 判断是否达到重发最大次数  
			if (reqWrapper.mRetryCount < packet.mRetryTimes) {
				// mRetryLooper is null both before the first retry and after exit(), so either
				// case builds a new thread.
				if (mRetryLooper == null) {		// 首次开启
					start();
				}
				Message message = mHandler.obtainMessage(MESSAGE_RETRY);
				// The message code carries the packet number so the handler can find the wrapper
				// when the delay expires.
				message.what = packet.mPacketNum;
				mHandler.sendMessageDelayed(message, getRandomDelay(reqWrapper.mRetryCount));
				
				addResult = true;
			}
		}
		
		return addResult;
	}
	
	/**
	 * 删除一个重发的包请求
	 * @param packet
	 */
	public synchronized void removePacketReq(Packet packet) {
		if (packet != null && packet.mRetryTimes != 0) {
			// 清除数字包记录
			if (mReqWrapperMap.keySet().contains(packet.mPacketNum)) {
				mReqWrapperMap.remove(packet.mPacketNum);
				logger.v("receive response then remove packet request, packet[" + packet.toString() + "]");
				if (mReqWrapperMap.size() == 0) { 	// 无消息需要重发了，退出循环
					exit();
				}
			}
		}
	}
	
	/**
	 * 重发指定数字包
	 * @param packetNum
	 */
	private void resendPacket(int packetNum) {
		PacketReqWrapper reqWrapper = mReqWrapperMap.get(packetNum);
		// A packet removed after its message was posted is skipped here, so a response arriving
		// during the delay still prevents the resend.
		if (reqWrapper != null) {
			reqWrapper.mRetryCount++;
			MsgSendHelper.getInstance().sendPacket(reqWrapper.mPacket, reqWrapper.mCallBack);
			IMLogger.d("resend packet, packet[" + reqWrapper.mPacket + "]");
		}
	}
	
	private long getRandomDelay(int retryCount) {
		Random rand = new Random();
		// The delay grows by 5 s for each earlier retry, plus 0 to just under 5 s of jitter;
		// retryCount 2 gives 10000 to 14999 ms.
		int randomValue = (int) (rand.nextDouble() * 5 * 1000);
		return retryCount * 5 * 1000L + randomValue;
	}
	
	private void start() {
		HandlerThread thread = new HandlerThread("retry");
		thread.start();
		mRetryLooper = thread.getLooper();

		mHandler = new RetryHandler(mRetryLooper);
	}
	
	private void exit() {
		if (mRetryLooper != null) {
			mHandler.removeMessages(MESSAGE_RETRY);
			// Quitting ends the retry thread, and the looper field is reset so the next add
			// creates a new thread and handler.
			mRetryLooper.quit();
			mRetryLooper = null;
		}
	}
	
	private class RetryHandler extends Handler {
		
		public RetryHandler(Looper looper) {
			super(looper);
		}

		@Override
        public void handleMessage(Message msg) {
			resendPacket(msg.what);
        }
	}
	
	private static class PacketReqWrapper {
		
		public Packet mPacket;
		/**
		 * Number of resends made so far; it starts at 0 and is compared with the packet's
		 * mRetryTimes before each retry is scheduled.
		 */
		public int mRetryCount;
		public ITcpRespHandler mCallBack;
		
		public PacketReqWrapper(Packet packet, ITcpRespHandler callBack) {
			mPacket = packet;
			mCallBack = callBack;
		}
	}
}
