/*
 * Holds static helpers: five executors that callers choose by kind of work, plus wrappers over
 * Context and PackageManager for version lookup, thread checks, activity starts, broadcasts,
 * intent resolution and permission checks. The pools are built once at class load and kept for the
 * process. The static block relies on field order, so msgPool and packetPool exist before their
 * core threads are set to time out. The three broadcast senders share minSdkForPackage.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.util.IMLog;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.instrument.thread.IgnoreShutdownExecutorService;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.jalnelix.android.lib.instrument.thread.ShadowThreadPoolExecutor;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 常用App工具
 */
public final class AppUtils2 {

    /**
     * Public and mutable, and read by all three broadcast helpers on each call. With 26, a device
     * on API 26 or later gets its intent pinned to this package, while one on API 25 does not.
     */
    public static int minSdkForPackage = 26; // 对于此版本以上即可设置packagename

    /**
     * Wraps the shared io executor from VExecutorManager; only executeOnIoPool submits to it.
     */
    private static ExecutorService ioPool = new IgnoreShutdownExecutorService(VExecutorManager.INSTANCE.io());
    /**
     * The static block does not make these six core threads time out, unlike msgPool and
     * packetPool.
     */
    private static ExecutorService executorPool = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(6, 12, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ExecutorThreadFactory(), "\u200bcom.fenvolin.lib.im.util.others.AppUtils");

    /**
     * Queues waiting tasks without limit, like the other pools. Its core
     * threads, like packetPool's, may exit after 10 seconds idle.
     */
    private static ExecutorService msgPool = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(6, 12, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new MsgThreadFactory(), "\u200bcom.fenvolin.lib.im.util.others.AppUtils");

    /**
     * One thread over a FIFO queue, so tasks run one after another in submission order; its core
     * thread is not set to time out.
     */
    private static ExecutorService singleMsgPool = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new MsgThreadFactory(), "\u200bcom.fenvolin.lib.im.util.others.AppUtils");

    /**
     * Single thread too, so packet tasks keep their order among themselves without waiting behind
     * message work.
     */
    private static ExecutorService packetPool = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new PacketThreadFactory(), "\u200bcom.fenvolin.lib.im.util.others.AppUtils");

    static {
        ((ThreadPoolExecutor) msgPool).allowCoreThreadTimeOut(true);
        ((ThreadPoolExecutor) packetPool).allowCoreThreadTimeOut(true);
    }

    // ///////////////////////////////////////////////////////////////////
    // //////////// 线程
    // ///////////////////////////////////////////////////////////////////
    public static void executeOnExecutorPool(Runnable runnable) {
        executorPool.execute(runnable);
    }

    /**
     * 用于一般消息
     */
    public static void executeOnMsgPool(Runnable runnable) {
        msgPool.execute(runnable);
    }

    /**
     * 在单线程中按顺序执行
     */
    public static void executeOnSingleMsgPool(Runnable runnable) {
        singleMsgPool.execute(runnable);
    }

    /**
     * 用于自定义的Packet
     */
    public static void executeOnPacketPool(Runnable runnable) {
        packetPool.execute(runnable);
    }

    public static void executeOnIoPool(Runnable runnable) {
        ioPool.execute(runnable);
    }

    // ///////////////////////////////////////////////////////////////////
    // //////////// 常用工具方法
    // ///////////////////////////////////////////////////////////////////
    public static final String getAppVersion(Context context) {
        // Fallback returned when the lookup throws NameNotFoundException, which is logged and not
        // rethrown.
        String version = "unknown";
        try {
            PackageManager manager = context.getPackageManager();
            if (false) {
                // the proxied lookup does not declare this checked exception
                throw new PackageManager.NameNotFoundException();
            }
            PackageInfo info = PrivacyProxyCall.Proxy.getPackageInfo(manager, context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            IMLog.error("obtain app version error", e);
        }
        return version;
    }

    /**
     * 当前是不是主线程，检测主线程的重要方法
     */
    public static boolean isMainThread() {
        // Looper.myLooper() is null on a thread that never prepared a looper, so such worker
        // threads get false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 安全的启动指定的Activity，不发生异常
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Every exception from the start is caught and only logged, so the caller is never
            // told the start failed.
            context.startActivity(intent);
        } catch (Exception e) {
            IMLog.warn("there is no component to process intent");
        }
    }

    public static void sendOrderedBroadcastSafely(Context context, Intent intent, String receiverPermission) {
        if (intent == null || context == null) {
            // A null intent or context makes the send a silent no-op.
            return;
        }
        if (Build.VERSION.SDK_INT >= minSdkForPackage) {
            // Changes the caller's intent in place so only components in this app's package
            // receive it; the change stays if the intent is reused.
            intent.setPackage(context.getPackageName());
        }
        context.sendOrderedBroadcast(intent, receiverPermission);

    }

    public static void sendBroadcastSafely(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= minSdkForPackage) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= minSdkForPackage) {
            intent.setPackage(context.getPackageName());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 给定的Intent是否有其它应用可以处理<br>
     * 如果为false，直接使用startActivity将发生异常<br>
     */
    public static boolean hasActivityToHandle(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> list = PrivacyProxyCall.Proxy.queryIntentActivities(context.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * 判断当前的应用程序是否有指定的权限
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Any result other than PERMISSION_GRANTED gives false.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static final class ExecutorThreadFactory implements ThreadFactory {

        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            // Names run "IM-AppUtils :0", "IM-AppUtils :1" and onward, counted per factory
            // instance; daemon threads do not hold the JVM open.
            Thread t = ShadowThread.newThread(r, "IM-AppUtils :" + threadCount++, "\u200bcom.fenvolin.lib.im.util.others.AppUtils$ExecutorThreadFactory");
            t.setDaemon(true);
            return t;
        }
    }

    private static final class MsgThreadFactory implements ThreadFactory {

        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            // msgPool and singleMsgPool each own a separate MsgThreadFactory, so both can name a
            // thread "IM-AppUtils Msg:0".
            Thread t = ShadowThread.newThread(r, "IM-AppUtils Msg:" + threadCount++, "\u200bcom.fenvolin.lib.im.util.others.AppUtils$MsgThreadFactory");
            t.setDaemon(true);
            return t;
        }
    }

    private static final class PacketThreadFactory implements ThreadFactory {

        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0, and packetPool's one core thread may time out, so each
            // replacement thread takes the next number, such as "IM-AppUtils Packet:1".
            Thread t = ShadowThread.newThread(r, "IM-AppUtils Packet:" + threadCount++, "\u200bcom.fenvolin.lib.im.util.others.AppUtils$PacketThreadFactory");
            t.setDaemon(true);
            return t;
        }
    }
}
