/*
 * Holds the shared logger, a broadcast helper scoped to this package and one shared background
 * executor whose threads are named and run as daemons; asynExecute hands runnables to that
 * executor.
 */
package com.qualator.lib.connect.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.jalnelix.android.lib.instrument.thread.ShadowThreadPoolExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class AppUtils {

	private static Logger logger = LoggerFactory.getLogger("kd-connect");
	private AppUtils(){}
	
	
	protected static Logger getDefaultLogger(){
		return logger;
	}
	
	public static void sendBroadcast(Context context, Intent intent){
		if(intent == null || context == null){
			return;
		}
		
		// From Android O on, setting the package makes the broadcast explicit and limits delivery
		// to this app's own receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
	}
	
	
	private static ExecutorService mExecutor = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(1, 10, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new ExecutorThreadFactory(), "\u200bcom.qualator.lib.connect.utils.AppUtils");
	private static final class ExecutorThreadFactory implements ThreadFactory {
        /**
         * The counter only numbers thread names: "IM-Connect-AppUtils :0", ":1" and so on.
         */
        private int count = 0;

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = ShadowThread.newThread(runnable, "IM-Connect-AppUtils :" + count++, "\u200bcom.qualator.lib.connect.utils.AppUtils$ExecutorThreadFactory");
            // Daemon threads do not keep the JVM alive while tasks are queued or running.
            thread.setDaemon(true);
            return thread;
        }
    }
	
	public static void asynExecute(Runnable runnable){
		mExecutor.execute(runnable);
	}
}
