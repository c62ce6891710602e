package com.fenvolin.lib.im.request.http.bean.group;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.extension.common.HistoryMessageTipContent;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupHistoryBean {
    public List<GroupHistoryMsgBean> msgs = new ArrayList<>();
    public String lastMsgId;
    public String lastMsgTime;

    public static class GroupHistoryParseBean {
        public List<IMMessage> msgList;
        /*群置顶功能，需要上报的消息*/
        public IMMessage      tempReadMsgTag;
    }

    /**
     * Every raw message is converted, and those createIMMessageWithSelf returns null for are
     * skipped, such as one-way messages from others. Visibility is judged against
     * IMSessionManager's current uid. Null msgs gives an empty list. tempReadMsgTag is a read
     * tip placed after the message whose server id is lastReadMsgId, if the page holds it.
     */
    public GroupHistoryParseBean parseToMessage(long gid, long lastReadMsgId) {
        List<IMMessage> parseList = new ArrayList<>();
        IMMessage readTip = null;
        if (msgs != null) {
            for (GroupHistoryMsgBean msg : msgs) {
                IMMessage message = msg.createIMMessageWithSelf(IMSessionManager.getInstance().getCurrentUid());
                if(message == null){
                    continue;
                }
                parseList.add(message);
                if (lastReadMsgId > 0 && message.mServerMsgID == lastReadMsgId) {
                    readTip = createReadTipMessage(gid, message);
                }
            }
        }
        GroupHistoryParseBean parseBean = new GroupHistoryParseBean();
        parseBean.msgList = parseList;
        parseBean.tempReadMsgTag = readTip;
        return parseBean;
    }

    /**
     * Builds a history tip message for group gid, placed after msg by time. Each call gets a new
     * unique message id.
     */
    private IMMessage createReadTipMessage(long gid, IMMessage msg) {
        IMMessage message = IMMessage.createSendMessage(10001);
        message.mToContact = IMContactManager.getContact(gid, 1);
        message.mMsgContent = new HistoryMessageTipContent();
        // 比参照消息晚10毫秒
        message.mMsgTime = msg.mMsgTime + 10;
        message.mMsgID = IMUtils.createUniqueMsgId();
        return message;
    }

    public List<GroupHistoryMsgBean> getGroupMsgList() {
        return msgs;
    }
}
