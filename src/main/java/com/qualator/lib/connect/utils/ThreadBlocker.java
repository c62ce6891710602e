/*
 * Lets one thread wait for a result that another thread delivers, matched by a string key.
 * setBlocker registers a new blocker under the key in a static map and waits on it.
 * setUnblock(key, obj) hands the result to that blocker and removes the key, while setUnblock(key)
 * only removes it. Each blocker has a one-slot queue, so at most one result waits to be taken.
 */
package com.qualator.lib.connect.utils;

import com.fenvolin.lib.log.Logger;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ThreadBlocker<E> {
	private BlockingQueue<E> mResultQueue;
	private Thread blockThread;
	private Logger logger = ConnectUtils.getDefaultLogger();

	private static Map<String, ThreadBlocker> mBlockerMap = new ConcurrentHashMap<String, ThreadBlocker>();
	
	public ThreadBlocker () {
		mResultQueue = new ArrayBlockingQueue<E>(1);
	}
	
	public static Object setBlocker(String key) throws Exception{
		ThreadBlocker blocker;
		synchronized (mBlockerMap) {
			// A key that is already in use throws, so two waiters never share one key.
			if(mBlockerMap.containsKey(key)){
				throw new Exception();
			}
			blocker = new ThreadBlocker();
			mBlockerMap.put(key, blocker);
		}
		return blocker.block(); 
	}
	
	public static Object setBlocker(String key, long timeoutMillis) throws Exception{
		ThreadBlocker blocker ;
		
		synchronized (mBlockerMap) {
			if(mBlockerMap.containsKey(key)){
				throw new Exception("blocker key is useing");
			}
			blocker = new ThreadBlocker();
			mBlockerMap.put(key, blocker);
		}
		Object retVal = blocker.block(timeoutMillis);
		// The key is removed after the wait, so it can be reused whether a result arrived or the
		// wait timed out.
		setUnblock(key);
		return retVal;
	}
	
	public static void setUnblock(String key, Object obj){
		synchronized (mBlockerMap) {
			if(mBlockerMap.containsKey(key)){
				mBlockerMap.get(key).unblock(obj);
			}
		}
		// The key is removed after delivery, so a later result for the same key finds no blocker
		// and is dropped.
		setUnblock(key);
	}

	public static void setUnblock(String key){
		synchronized (mBlockerMap) {
			if(mBlockerMap.containsKey(key)){
				mBlockerMap.remove(key);
			}
		}
	}
	
	
	/**
	 * Waits up to timeoutMillis for a result; returns null on timeout or error.
	 */
	public E block(long timeoutMillis) {
		try {
			blockThread = Thread.currentThread();
			logger.i("ThreadBlocker will block curThread(" + blockThread.getName() + ") "+ timeoutMillis + "ms");
			E result = mResultQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
			return result;
		} catch (Exception e) {
			logger.w("call unblock with return null or block thread error : " + e.toString());
			return null;
		}
	}
	
	/**
	 * Waits until a result is delivered; returns null if the wait is interrupted.
	 */
	public E block() {
		try {
			blockThread = Thread.currentThread();
			logger.i("ThreadBlocker will block curThread(" + blockThread.getName() + ")  until call unblock");
			E result = mResultQueue.take();
			return result;
		} catch (Exception e) {
			logger.w("block thread error : " + e.toString());
			return null;
		}
	}

	/**
	 * Interrupts the blocked thread without a result.
	 */
	public void unblock() {
		try {
			// The interrupt makes take or poll in block throw, so the waiting call returns null.
			if(blockThread!=null) blockThread.interrupt();
		} catch (Exception e) {
			logger.w("unblock thread error : " + e.toString());
		}
	}

	/**
	 * Delivers a result to the blocked thread, replacing any pending one.
	 */
	public void unblock(E result) {
		if(result==null){
			return;
		}
        // With one slot, offer fails while a result is pending; the old result is polled out and
        // the offer retried, so the newest result wins.
        while(!mResultQueue.offer(result)){
            mResultQueue.poll();
        }
	}
}
