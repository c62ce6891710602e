package com.qualator.lib.connect;

import android.content.Context;
import android.content.Intent;

import com.qualator.lib.connect.utils.AppUtils;
import com.qualator.lib.connect.utils.ConnectUtils;

/**
 * Connection statistics: logged, and sent as a broadcast on
 * {@link ConnectHelper#getReportBroadcastAction(Context)} for the host's reporter.
 */
public class ReportManager {

    private ReportManager() {
    }

    public static void onUnbind(boolean isBind, boolean isLogin, String processName) {
        ConnectUtils.getDefaultLogger().w("ipc unbind, process:" + processName + " bind:" + isBind + " login:" + isLogin);
    }

    public static void ipcSendMessageError(Context context, String processName, String error) {
        report(context, "ipc_send_error", processName + ":" + error);
    }

    public static void serviceMoniter(Context context, long aliveDuration) {
        report(context, "service_alive_duration", String.valueOf(aliveDuration));
    }

    private static void report(Context context, String event, String value) {
        ConnectUtils.getDefaultLogger().i("connect report " + event + " : " + value);
        if (context != null) {
            Intent intent = new Intent(ConnectHelper.getInstance().getReportBroadcastAction(context));
            intent.putExtra("event", event);
            intent.putExtra("value", value);
            AppUtils.sendBroadcast(context, intent);
        }
    }
}
