/*
 * Sends usage and timing reports. Each per-feature method resolves a string resource and
 * broadcasts it through AppUtils. The broadcast is an Intent whose action comes from
 * IMUtils.ActionUtil and whose extras hold action, type, id and more. The con* methods report load
 * and login milestones through IMReportManager and share a static sessionId and sampling flag.
 * conPageBeginLoadReport must run first to start a session, the other reports send only while that
 * session is live, and conLoginSuccessReport ends it.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.log.Logger;

import java.util.Random;

public class IMReportUtils {

    private static Logger logger = IMUtils.getDefaultLogger();
    
    /**
     * Extra names for the four report fields, which both sendReport overloads fill.
     */
    private static final String QUALATOR_REPORT_PARAMETER_ACTION = "action";
    private static final String QUALATOR_REPORT_PARAMETER_TYPE = "type";
    private static final String QUALATOR_REPORT_PARAMETER_ID = "id";
    private static final String QUALATOR_REPORT_PARAMETER_MORE = "more";
    
    /**
     * Shared by all con* reports; an empty id means no session is live.
     */
    private static String sessionId = "";
    private static boolean samplingReport = true;
    
    // chat
    public static void reportPlayAudio(Context context, int peerType) {
        // peerType 0 reports the chat string and 1 the group-chat string. Any other value sends
        // nothing, and so does a null context.
        if (context != null) {
            if (peerType == 0) {
                sendReport(context, context.getString(R.string.report_chat_playaudio));
            } else if (peerType == 1) {
                sendReport(context, context.getString(R.string.report_chatgroup_playaudio));
            }
        }
    }
    
    public static void reportSendAudio(Context context, int peerType) {
        if (context != null) {
            if (peerType == 0) {
                sendReport(context, context.getString(R.string.report_chat_sendaudio));
            } else if (peerType == 1) {
                sendReport(context, context.getString(R.string.report_chatgroup_sendaudio));
            }
        }
    }
    
    public static void reportCancelSendAudio(Context context, int peerType) {
        if (context != null) {
            if (peerType == 0) {
                sendReport(context, context.getString(R.string.report_chat_cancelaudio));
            } else if (peerType == 1) {
                sendReport(context, context.getString(R.string.report_chatgroup_cancelaudio));
            }
        }
    }
    
    // quickmsg
    // click to quickmsg list
    public static void reportQuickMsgClick(Context context, int peerType) {
        // peerType does not change what is sent here.
        if (context != null) {
            sendReport(context, context.getString(R.string.report_quickmsg_click));
        }
    }
    
    // send quickmsg
    public static void reportQuickMsgSend(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_quickmsg_send));
        }
    }

    // quickmsg mgmt
    // add quickmsg
    public static void reportQuickMsgAdd(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_quickmsg_add));
        }
    }
    
    public static void reportQuickMsgMgmtModify(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_quickmsg_modify));
        }
    }
    
    public static void reportQuickMsgMgmtDelete(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_quickmsg_delete));
        }
    }
    
    // message source
    // open message source
    public static void reportMessageSourceOrder(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_msgsource_order_open));
        }
    }
    
    public static void reportMessageSourceOrderClick(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_msgsource_order_click));
        }
    }
    
    public static void reportMessageSourceProduct(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_msgsource_product_open));
        }
    }
    
    public static void reportMessageSourceProductClick(Context context, int peerType) {
        if (context != null) {
            sendReport(context, context.getString(R.string.report_msgsource_product_click));
        }
    }
    
    /*
     * send msg in group(action, type, id, more)
     */
    public static void reportSendGroupMessageClick(Context context, int more) {
    	// more is a string resource id, resolved to text here. The report uses action BUSINESS,
    	// type im and an empty id.
    	if (context != null) {
    		sendReport(context, "BUSINESS", "im", "", context.getString(more));
    	}
    }
    
    /**
     * Used for the feature reports: action is fixed to CUSTOMER, type to im and id to empty, and
     * info goes into more.
     */
    private static void sendReport(Context context, String info) {
        Intent reportIntent = new Intent(IMUtils.ActionUtil.getReportBroadcastAction(context));
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_ACTION, "CUSTOMER");
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_TYPE, "im");
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_ID, "");
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_MORE, info);
        
        AppUtils.sendBroadcast(context, reportIntent);
    }

    private static void sendReport(Context context, String action, String type, String id, String more) {
        Intent reportIntent = new Intent(IMUtils.ActionUtil.getReportBroadcastAction(context));
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_ACTION, action);
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_TYPE, type);
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_ID, id);
        reportIntent.putExtra(QUALATOR_REPORT_PARAMETER_MORE, more);

        AppUtils.sendBroadcast(context, reportIntent);
    }

    /**
     * True only when a session id exists and the latest createSessionId call drew a sampled
     * session.
     */
    private static boolean isReport() {
        return TextUtils.isEmpty(sessionId) ? false : samplingReport;
    }

    private static void createSessionId() {
        Random random = new Random();
        // nextInt(10) == 6 samples about one session in ten. When the draw misses, sessionId keeps
        // its old value, but samplingReport is false, so isReport still returns false.
        samplingReport = random.nextInt(10) == 6;
        if (samplingReport) {
            long l = random.nextLong();
            l = Math.abs(l);
            // The id is the current millis followed by the random number's digits; for example,
            // millis 123 and random 45 give 12345.
            sessionId = String.valueOf(System.currentTimeMillis()) + String.valueOf(l);
        }
    }

    public static void conPageBeginLoadReport() {
        // A new draw happens on every page load, so whether a session is sampled is decided afresh
        // each time.
        createSessionId();
        if (isReport()) {
            IMLogger.d("report:build sessionId: " + sessionId);
            // The event id is passed twice, along with the session id and the current time as
            // text.
            IMReportManager.getInstance().sendBackgroundEventReport("au2a3g.d4jcml3g.3fqkvdvx6r.0", sessionId, "au2a3g.d4jcml3g.3fqkvdvx6r.0", System.currentTimeMillis() + "", " ");
        }
    }
    
   public static void conSendLoginReport() {
        if (isReport()) {
            IMReportManager.getInstance().sendBackgroundEventReport("au2a3g.d4jcml3g.dc4ltedn29.0", sessionId, "au2a3g.d4jcml3g.dc4ltedn29.0",
                    Long.toString(System.currentTimeMillis()), " ");
        }
    }
    
   public static void conBeginLoadContactsReport() {
        if (isReport()) {
            IMReportManager.getInstance().sendBackgroundEventReport("au2a3g.d4jcml3g.ng43gqr529.0", sessionId, "au2a3g.d4jcml3g.ng43gqr529.0", 
                    Long.toString(System.currentTimeMillis()), " ");
        }
    }
    
    public static void conLoadContactsSuccessReport() {
        if (isReport()) {
            IMReportManager.getInstance().sendBackgroundEventReport("au2a3g.d4jcml3g.uo59yn9udi.0", sessionId, "au2a3g.d4jcml3g.uo59yn9udi.0", 
                    Long.toString(System.currentTimeMillis()), " ");
        }   
    }
    
    public static void conLoginSuccessReport() {
        if (isReport()) {
            IMReportManager.getInstance().sendBackgroundEventReport("au2a3g.d4jcml3g.85natyy14i.0", sessionId, "au2a3g.d4jcml3g.85natyy14i.0", 
                    Long.toString(System.currentTimeMillis()), " ");
            // Clearing the id ends the session, so later con* reports send nothing until
            // conPageBeginLoadReport starts a new one.
            sessionId = "";
        } 
    }
    
    public static void conReLoginSuccessReport() {
        
    }
    
}
