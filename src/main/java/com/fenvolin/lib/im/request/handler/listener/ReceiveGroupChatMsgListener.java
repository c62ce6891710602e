/*
 * Turns a pushed group chat packet into a message and drops one-way messages that other users
 * sent. On a background task it then loads the group contact and the sender's member info before
 * handing the message to onReceiveMsg. onReceiveMsg saves any @ status on the conversation and
 * handles recalls as an in-memory update, plus a server status sync when another user recalled.
 * Other messages are saved in memory only, announced, and queued for group acknowledgement when
 * unacked. ReceiveLiveGroupChatMsgListener overrides onReceiveMsg.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.text.TextUtils;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.group.IMGroupAtStatus;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.ThorHttpRequestTask;
import com.fenvolin.lib.im.request.http.bean.group.GroupRecallUpdateBean;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.api.IRequestError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊消息监听器，用于对新消息进行监听和处理
 *
 */
public class ReceiveGroupChatMsgListener implements PacketListener {

    @Override
    public void processPacket(final Packet packet) throws IOException {
        IMLogger.group("receive msg pb from server");
        CGroupMsgContent cGroupMsgContent = CGroupMsgContent.ADAPTER.decode(packet.mContent);
        final IMMessage message = parseMsgContent(cGroupMsgContent);
        if (message != null) {
            boolean isOneWay = false;
            IMGroupAtStatus atStatus = null;
            String userDataStr = message.mUserData;
            if (!TextUtils.isEmpty(userDataStr)) {
                try {
                    JSONObject object = new JSONObject(userDataStr);
                    IMLogger.group("userData:" + userDataStr);
                    // oneWay equal to 1 marks a one-way message, and the @ tag is parsed from the
                    // message together with this JSON object.
                    int oneWay = object.optInt("oneWay", 0);
                    isOneWay = oneWay == 1 ? true : false;
                    atStatus = new IMGroupAtStatus(IMGroupAtStatus.parseAtTagFromMessage(message, object));
                } catch (JSONException e) {
                    // On malformed user data both stay at their defaults, false and null, so the
                    // message goes on with no @ status saved.
                    e.printStackTrace();
                }
            }
            final long gid = message.mToContact.mId;
            final long uid = message.mFromContact.mId;
            // A one-way message continues only when the current user sent it: for example, sender
            // 42 with current uid 42 goes on, while sender 43 returns here.
            if (isOneWay && uid != IMSessionManager.getInstance().getCurrentUid()) {
                //oneWay消息且发送者不是当前用户，则不处理
                return;
            } else {
                // True only when the group, looked up with chat type 1, is in neither memory nor
                // the database; it is passed to getContact below.
                final boolean isNeedUpdateRelation;
                /*** 查看联系人信息缓存是否存在 ***/
                IMContact contact = IMContactManager.getContactOnlyFromMemoryAndDb(gid, 1);
                if (contact == null) {
                    isNeedUpdateRelation = true;
                } else {
                    isNeedUpdateRelation = false;
                }
                final IMGroupAtStatus finalAtStatus = atStatus;
                IMLogger.group("receive msg pb , parse success");
                AppUtils.asynExecute(new Runnable() {
                    @Override
                    public void run() {
                        // If the group load fails, onError does nothing, so the message is not
                        // stored; once the group loads, both member-info outcomes lead to
                        // onReceiveMsg.
                        IMContactManager.getContact(gid, 1, new IMContactManager.ILoadContactListener() {
                            @Override
                            public void onSuccess(IMContact contact) {
                                IMChatGroupManager.getInstance().syncGetGroupMemberInfo(gid, uid, new IMChatGroupManager.ILoadMemberInfoListener() {

                                    @Override
                                    public void loadSuccess() {
                                        onReceiveMsg(gid, message, finalAtStatus);
                                    }

                                    @Override
                                    public void loadFail() {
                                        onReceiveMsg(gid, message, finalAtStatus);
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                            }
                        }, isNeedUpdateRelation);
                    }
                });
            }
        }
    }

    /**
     * Called after the group and member loads; a null message does nothing.
     */
    public void onReceiveMsg(long groupId, IMMessage message, IMGroupAtStatus atStatus) {
        if (message != null) {
            //存储@头部信息
            if (atStatus != null && atStatus.getAtTag() != 0) {
                IMConversation conversation = IMConversationManager.getConversation(IMConversationManager.getConversationTargetUid(message), message.mChatType);
                if (conversation != null) {
                    conversation.saveGroupAtStatus(atStatus.getAtTag(), false);
                }
            }
            //撤回消息不再按新消息保存
            if (isRecallMsg(message)) {
                return;
            }
            /*** 插入消息到当前回话中，仅保存在内存 **/
            IMConversationManager.saveMessageInMemoryOnly(message);
            com.fenvolin.lib.im.notify.IMNotifier.getInstance().notifyReceiveNewMsg(message.mMsgID, groupId, message.mChatType);

            /***
             * 未确认的消息加入群消息确认队列
             **/
            if (!message.isAcked) {
                // Queued by group id and server message id, not by the local message id.
                GroupAckThread.getInstance().putMsgAckQueue(message.mToContact.mId, message.mServerMsgID);
            }

            IMLogger.group("receive message from server:" + groupId);
        }
    }

    /**
     * 从服务器push返回的pb协议中解析成IMMessage对象
     *
     * @param cGroupMsgContent
     * @return
     */
    public IMMessage parseMsgContent(CGroupMsgContent cGroupMsgContent) {
        IMMessage message;
        long sendUid = IMUtils.convertLong(cGroupMsgContent.from_uid);
        long currentUid = IMSessionManager.getInstance().getCurrentUid();
        // A message whose sender equals the current session uid becomes a sent message with status
        // 1; all others become received messages.
        if (sendUid == currentUid) {
            message = IMMessage.createSendMessage(IMUtils.convertInteger(cGroupMsgContent.msg_media_type));
            message.mMsgStatus = 1;
        } else {
            message = IMMessage.createReceiveMessage(IMUtils.convertInteger(cGroupMsgContent.msg_media_type));
        }
        message.mMsgType = IMUtils.convertInteger(cGroupMsgContent.msg_type);
        message.mMsgID = IMUtils.convertLong(cGroupMsgContent.msgid);
        // A time of zero falls back to the local clock; otherwise the raw field is used.
        message.mMsgTime = IMUtils.convertLong(cGroupMsgContent.time) == 0 ? System.currentTimeMillis() : cGroupMsgContent.time;
        message.mServerMsgID = IMUtils.convertLong(cGroupMsgContent.serv_msgid);
        message.mFromContact = new IMContact(IMUtils.convertLong(cGroupMsgContent.from_uid));
        message.mToContact = new IMContact(IMUtils.convertLong(cGroupMsgContent.gid));
        // Chat type 1 marks a group message, and the target contact holds the group id.
        message.mChatType = 1;
        message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType, IMUtils.convertInteger(cGroupMsgContent.msg_media_type),
                cGroupMsgContent.msg_data, IMUtils.parseAttributes(cGroupMsgContent.detail));
        message.mStrongWeakNotify = IMUtils.convertInteger(cGroupMsgContent.strong_weak_notify);
        message.mUserData = cGroupMsgContent.user_data;
        return message;
    }

    /**判断是否是撤回消息，并更新内存中的对应消息*/
    private boolean isRecallMsg(IMMessage message) {
        boolean isRecall = false;
        // A detail type of 103 marks a recall; the default of 1 when the attribute is absent lets
        // ordinary messages fall through.
        int type = message.mMsgContent.getIntAttributeFromDetail("type", 1);
        if (type == 103) {
            isRecall = true;
            IMConversationManager.updateMessageInMemoryOnly(message);
            // The server sync runs only for recalls by other users; the current user's own recall
            // only updates memory.
            if (message.mFromContact.mId != IMSessionManager.getInstance().getCurrentUid()) {
                requestGroupUpdateStatus(message);
            }
        }
        return isRecall;
    }

    /**通知服务器，更新群状态，并在客户端对Conversation进行更新*/
    private void requestGroupUpdateStatus(final IMMessage imMessage) {
        // Posts the server message id and group id asynchronously; the response carries an @ type
        // and an unread count change.
        HttpRequestProxy requestInfo = HttpRequestFactory.createGroupUpdateStatus(imMessage.mServerMsgID, imMessage.mToContact.mId);
        HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(requestInfo), new Callback.CommonCallback<GroupRecallUpdateBean>() {
            @Override
            public void onSuccess(GroupRecallUpdateBean result) {
                IMLogger.i("-lz- sync group update status success!");
                // atType 1, 2 or 3 carries over unchanged, and any other value becomes 0; for
                // example, 5 gives tag 0.
                int atTag = 0;
                if (result.atType == 1) {
                    atTag = 1;
                } else if (result.atType == 2) {
                    atTag = 2;
                } else if (result.atType == 3) {
                    atTag = 3;
                }
                IMGroupAtStatus atStatus = new IMGroupAtStatus(atTag);
                /**更新Conversation*/
                IMConversation conversation = IMConversationManager.getConversation(IMConversationManager.getConversationTargetUid(imMessage), imMessage.mChatType);
                if (conversation != null) {
                    conversation.saveGroupAtStatus(atStatus.getAtTag(), true);
                    // The change is added to the current count: for example, 4 unread with
                    // updateUnreadCount -1 gives 3.
                    conversation.updateUnreadMsgCount(conversation.getUnreadCount() + result.updateUnreadCount);
                }
                /**通知会话列表页面刷新*/
                IMRecentContactManager.notifyRecentContactUiChange();
            }

            // Failure, finish and cancel only log, and the conversation is left as it was.
            public void onFail(IRequestError requestError) {
                IMLogger.e("-lz- sync group update status failed: " + requestError.getErrorMsg() + ", desc: " + requestError.getDescription());
            }

            public void onFinished() {
                IMLogger.d("-lz- sync group update status onFinished");
            }

            public void onCancel() {
                IMLogger.d("-lz- sync group update status cancel");
            }
        });
    }
}
