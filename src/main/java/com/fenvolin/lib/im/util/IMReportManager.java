package com.fenvolin.lib.im.util;

import com.fenvolin.lib.im.ui.IMActivity;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：埋点上报，交给统计 SDK（WDUT）
 */
public class IMReportManager {

    /** 点击事件 id */
    private static final String EVENT_CLICK = "2101";
    /** 曝光事件 id */
    private static final String EVENT_SHOW = "2201";

    private static final IMReportManager sInstance = new IMReportManager();

    /** IM 内部页面名 */
    public enum IMReportInnerConstantPage {
        RECENT_CONTACT_MAIN("IMRecentContact");

        private final String value;

        IMReportInnerConstantPage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 上报参数 */
    public static class ReportParams extends HashMap<String, String> {
    }

    public static IMReportManager getInstance() {
        return sInstance;
    }

    public String getClickEventID() {
        return EVENT_CLICK;
    }

    private void report(String event, String spm, String page, Map args) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (args != null) {
            params.putAll(args);
        }
        params.put("spm", spm);
        if (page != null) {
            params.put("page", page);
        }
        WDUT.trackClickEvent(event, params);
    }

    public void simpleReport(String event, String spm) {
        report(event, spm, WDUT.getCurPage(), null);
    }

    public void simpleReport(String event, String spm, Map args) {
        report(event, spm, WDUT.getCurPage(), args);
    }

    public void simpleReport(String event, String spm, String page) {
        report(event, spm, page, null);
    }

    public void simpleReport(String event, String spm, String page, Map args) {
        report(event, spm, page, args);
    }

    public void simpleReportWithoutPage(String event, String spm) {
        report(event, spm, WDUT.getCurPage(), null);
    }

    public void simpleReportWithoutPage(String event, String spm, Map args) {
        report(event, spm, WDUT.getCurPage(), args);
    }

    public void simpleReportWithType(String event, String spm, int chatType) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("chat_type", String.valueOf(chatType));
        report(event, spm, WDUT.getCurPage(), args);
    }

    public void simpleReportWithChatType(String event, String spm, int chatType) {
        simpleReportWithType(event, spm, chatType);
    }

    public void simpleReportShow(IMActivity activity, String spm) {
        simpleReportShow(activity, spm, null);
    }

    public void simpleReportShow(IMActivity activity, String spm, Map args) {
        report(EVENT_SHOW, spm, activity == null ? null : activity.getClass().getSimpleName(), args);
    }

    public void simpleReportClick(IMActivity activity, String spm, Map args) {
        report(EVENT_CLICK, spm, activity == null ? null : activity.getClass().getSimpleName(), args);
    }

    public void sendBackgroundEventReport(String event, Map args) {
        report(event, event, null, args);
    }

    public void sendBackgroundEventReport(String event, String arg1, String arg2, String arg3, String args) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("arg1", arg1);
        map.put("arg2", arg2);
        map.put("arg3", arg3);
        map.put("args", args);
        report(event, event, null, map);
    }

    /** IM 内部问题上报（数据库打开失败等） */
    public void sendIMInnerReport(String event, String desc, Map args) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (args != null) {
            map.putAll(args);
        }
        map.put("desc", desc);
        report(event, event, null, map);
    }
}
