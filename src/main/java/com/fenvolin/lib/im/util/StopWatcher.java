/*
 * Counts down to a set of deadlines on an estimated server clock. While any deadline is pending it
 * calls back on the UI thread once per refresh period, and once for each key whose deadline
 * passes. Server time lives in static fields shared by all instances: checkServerTime records a
 * server timestamp together with the elapsed-realtime reading, and getServerTime adds the time
 * elapsed since then. regestEvent stores each key's deadline in a map keyed by weak references and
 * starts a background handler thread when needed. nextRefresh fires expired keys and queues the
 * next wakeup, then releases the thread once the map is empty; pause stops the wakeup chain until
 * restart.
 */
package com.fenvolin.lib.im.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.NonNull;

import com.fenvolin.lib.im.util.others.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停表器
 */
public class StopWatcher<T> {
	/**
	 * Both callbacks are posted to the UI thread. objectDescribe receives the key passed to
	 * regestEvent.
	 */
	public interface RefreshCallback {
		void refreshInUIThread();
		void finishInUIThread(Object objectDescribe);
	}
	
	private static final int MESSAGE_TYPE_REFRESH = 101;
	private static final int MESSAGE_TYPE_FINISH = 102;
	
	/**
	 * These two fields form one calibration pair: a server timestamp and the elapsed-realtime
	 * value taken when it was recorded. They are static, so a calibration made through any
	 * instance shifts the clock seen by every instance.
	 */
	private static long checkedLocalTime;
	private static long checkedServerTime;
	
	private long mRefreshPeriod; //刷新周期，单位毫秒
	private boolean onPause = false;
	/**
	 * Keys are held weakly so a registered object can still be collected; nextRefresh drops
	 * entries whose key has been collected.
	 */
	private Map<WeakEntry, Long> events = new ConcurrentHashMap<>();
	private RefreshCallback mRefreshCallback;
	private HandlerThread mHandlerThread;
	private TimerHandler mTimerHandler;
	
	/**
	 * 构造方法
	 * @param refreshPeriod 循环刷新周期
	 * @param serverTime 校准的服务器时间
	 * @param callback 回调
	 */
	public StopWatcher(long refreshPeriod, long serverTime, RefreshCallback callback) {
		this.mRefreshPeriod = refreshPeriod;
		this.mRefreshCallback = callback;
		checkServerTime(serverTime);
	}
	
	/**
	 * 构造方法，使用本地时间校准
	 * @param refreshPeriod
	 * @param callback
	 */
	public StopWatcher(long refreshPeriod, RefreshCallback callback) {
		this.mRefreshPeriod = refreshPeriod;
		this.mRefreshCallback = callback;
		// Local wall time is recorded only when no valid server time was stored yet, so an earlier
		// server calibration survives constructing more instances.
		if(checkedServerTime <= 0) {
			checkServerTime(System.currentTimeMillis());
		}
	}
	
	/**
	 * 校验服务器时间
	 * <P>如果不调用此接口，默认使用本地时间作为服务器时间
	 * @param serverTimeMillis 服务器时间戳
	 * @return 校验结果，serverTimeMillis <= 0 时return false
	 */
	public static boolean checkServerTime(long serverTimeMillis) {
		if(serverTimeMillis <= 0) {
			return false;
		} else {
			// elapsedRealtime counts deep sleep and ignores wall-clock changes, so the estimate
			// keeps advancing correctly even if the device clock is changed.
			checkedLocalTime = getLocalElapsedTime();
			checkedServerTime = serverTimeMillis;
			return true;
		}
	}
	
	/**
	 * 初始化定时器
	 */
	private void initTimer() {
		if(mHandlerThread != null)
			release();
		
		mHandlerThread = new HandlerThread("IMStopWatcher");
	    mHandlerThread.setDaemon(true);// 设置守护线程
	    mHandlerThread.start();
	    mTimerHandler = new TimerHandler(mHandlerThread.getLooper());
	}
	
	/**
	 * 释放定时器
	 */
	private void release() {
	    if(mTimerHandler != null) {
	    	mTimerHandler.removeMessages(MESSAGE_TYPE_REFRESH);
	    	mTimerHandler.removeMessages(MESSAGE_TYPE_FINISH);
	    }
	    if (mHandlerThread != null) {
	    	mHandlerThread.quit();
	    	mHandlerThread = null;
	    }
	}
	
	/**
	 * 获取服务器当前时间
	 * @return	服务器时间戳
	 */
	public static long getServerTime() {
		// Example: calibrated with server time 1,000,000 at elapsed 50,000; when elapsed reads
		// 53,000 this returns 1,003,000.
		if(checkedServerTime <= 0)
			return System.currentTimeMillis();
		else 
			return checkedServerTime + (getLocalElapsedTime() - checkedLocalTime);
	}
	
	/**
	 * 获取本地开机时间
	 * <p>返回系统启动到现在的毫秒数，包括休眠的时间
	 * @return
	 */
	private static long getLocalElapsedTime() {
		return SystemClock.elapsedRealtime();
	}
	
	/**
	 * 注册一个停表事件
	 * @param key 定时器key
	 * @param stopTime 结束时间
	 */
	public synchronized void regestEvent(@NonNull T key, long stopTime) {
		// A deadline at or before the current server time is ignored, so no finish callback is
		// ever made for it.
		if(stopTime <= getServerTime())
			return;
		// A fresh wrapper finds an existing entry because equals compares the wrapped keys and
		// hashCode is the key's own hash.
		WeakEntry<T> weakEntry = new WeakEntry<T>(key);
		Long oldTime = events.get(weakEntry);
		// Registering a key again with the same deadline changes nothing and keeps the current
		// schedule; a different deadline replaces the old one and reschedules.
		if(oldTime == null || oldTime != stopTime) { //需要更新
			events.put(weakEntry, stopTime);
			if(mHandlerThread == null || mTimerHandler == null)
				initTimer();
			
			nextRefresh();
		}
	}
	
	/**
	 * 取消停表事件
	 * @param key
	 */
	public void unRegestEvent(T key) {
		WeakEntry<T> weakEntry = new WeakEntry<T>(key);
		// Removing the last key stops the handler thread; a later regestEvent creates a new one.
		if(events.containsKey(weakEntry)) {
			events.remove(weakEntry);
			if(events.isEmpty()) {
				release();
			} 
		}
	}
	
	/**
	 * 取消所有停表事件
	 */
	public void cancleAll() {
		if(!events.isEmpty()) {
			events.clear();
			release();
		}
	}
	
	public void pause() {
		onPause = true;
	}
	
	public void restart() {
		// While paused, handleMessage consumed its wakeup without queueing another, so
		// rescheduling here is what resumes the chain.
		if(onPause) {
			onPause = false;
			nextRefresh();
		}
	}
	
	/**
	 * 刷新
	 */
	private synchronized void nextRefresh() {
		if(mTimerHandler == null)
			return;
		
		// Both message types are cleared first so that at most one wakeup is queued, whichever
		// path called in.
		mTimerHandler.removeMessages(MESSAGE_TYPE_REFRESH);
		mTimerHandler.removeMessages(MESSAGE_TYPE_FINISH);
		if(!events.isEmpty()) {
			long nextFinishTime = Long.MAX_VALUE;
			Iterator<Map.Entry<WeakEntry, Long>> entries = events.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<WeakEntry, Long> entry = entries.next();
				WeakEntry weakEntryKey = entry.getKey();
				// A collected key is removed and the scan starts over by recursion; the current
				// iterator is abandoned after the map changes.
				if(weakEntryKey.getValue() == null) {
					events.remove(weakEntryKey);
					nextRefresh();
					return;
				}
				Long entryValue = entry.getValue();
				if(entryValue == null)
					entryValue = Long.valueOf(0);
				
				// Milliseconds left until this key's deadline on the estimated server clock.
				long d2Stop = entryValue.longValue() - getServerTime();
				// An expired key gets its finish callback and is removed, then the scan restarts,
				// so several expired keys are handled one per recursive call before any wakeup is
				// queued.
				if(d2Stop <= 0){
					finishInUIThread(weakEntryKey.getValue());
					events.remove(entry.getKey());
					nextRefresh();
					return;
				} else if(nextFinishTime > d2Stop) {
					nextFinishTime = d2Stop;
				}
			}
			// The next wakeup is whichever comes first, the refresh tick or the nearest deadline.
			// With a period of 1000, a deadline 400 ms away queues FINISH after 400 ms, while one
			// 5000 ms away queues REFRESH after 1000 ms. A FINISH wakeup does not call the refresh
			// callback.
			if(nextFinishTime > mRefreshPeriod) {
				mTimerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_REFRESH, mRefreshPeriod);
			} else {
				mTimerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_FINISH, nextFinishTime);
			}
		} else {
			release();
		}
	}
	
	private void refreshInUIThread() {
		SystemUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if(mRefreshCallback != null)
					mRefreshCallback.refreshInUIThread();
			}
		});
	}
	
	private void finishInUIThread(final Object key) {
		SystemUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if(mRefreshCallback != null)
					mRefreshCallback.finishInUIThread(key);
			}
		});
	}
	
	/**
	 * The hash is captured once from the key, so the entry keeps the same bucket after the key is
	 * collected. equals returns false whenever either key is gone, so such entries can only be
	 * reached by iterating the map.
	 */
	private class WeakEntry<T>{
		public WeakReference<T> weakReference;
		private int valueCode; 
		public WeakEntry(@NonNull T value) {
			this.weakReference = new WeakReference<T>(value);
			this.valueCode = value.hashCode();
		}
		public T getValue() {
			return weakReference.get();
		}
		
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if(o instanceof WeakEntry) {
				WeakEntry otherWeakEntry = (WeakEntry) o;
				Object otherValue = otherWeakEntry.weakReference.get();
				T thisValue = this.weakReference.get();
				if(otherValue != null && thisValue != null) {
					result = thisValue.equals(otherValue);
				}
			}
			return result;
		}

		@Override
		public int hashCode() {
			return valueCode;
		}
	}
	
	private class TimerHandler extends Handler {
		public TimerHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// While paused, the message is consumed without queueing another, which ends the chain
			// until restart.
			if(onPause)
				return;	
			switch(msg.what) {
			case MESSAGE_TYPE_REFRESH:
				refreshInUIThread();
				nextRefresh();
				return;
			case MESSAGE_TYPE_FINISH:
				nextRefresh();
				return;
			}
		}
	}
}
