/*
 * A page of message records plus the time and last-message markers.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class HistoryMessageBean {

    public List<IMMessageJsonBean> msgs;

    public String time;

    public String lastMsgId;

    public String lastMsgTime;
}
