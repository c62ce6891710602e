/*
 * Sends this user's typing and voice-recording state to the server for one-to-one chats, and turns
 * the peer's incoming state into a title text and display duration for one registered listener.
 * The four public input methods each pass the chat-type check in isEnnable and then call
 * notifyStatusToServer. That method throttles repeated start states using preTime and sends the
 * packet asynchronously. receiveTitleNotify is the inbound side, mapping a type code to a text and
 * timeout. preTime and the listener are the only state, and clear resets both.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultHandler;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMLogger;

public class IMChatTitleManager {

    private static IMChatTitleManager instance;
    // 文本-开始
    private static final int NOTIFY_TYPE_SEND_TEXT = 1;
    // 文本-停止
    private static final int NOTIFY_TYPE_SEND_TEXT_CANCEL = 2;
    // 语音-开始
    private static final int NOTIFY_TYPE_SEND_VOICE = 3;
    // 语音-停止
    private static final int NOTIFY_TYPE_SEND_VOICE_CANCEL = 4;
    /**
     * Sentinel for "no start state pending"; any non-positive preTime skips the throttle check.
     */
    private static final int TIME_INIT = -1;
    /**
     * Time of the last start state actually sent. Text and voice share it, so a voice start within
     * the interval after a text start is suppressed too.
     */
    private long preTime = TIME_INIT;
    /**
     * 两次发送开始状态的最小间隔
     */
    private static final int TIME_MAX_TEXT_SEND = 3000;
    /**
     * 接收到语音状态后Title更改状态的超时时间
     */
    private static final int TIME_MAX_VOICE_STAY = 60000;
    /**
     * 接收到文本消息后Title更改状态的超时时间
     */
    private static final int TIME_MAX_TEXT_STAY = 5000;

    /**
     * 接收到停止状态的Title更改状态超时时间
     */
    public static final int TIME_CANCEL_STAY = 0;

    private IMChatTitleChangeListener mChatTitleListener;

    /**
     * Title状态变化回调接口
     */
    public interface IMChatTitleChangeListener {
        /**
         * Title状态变化
         * 
         * @param command 事件名称
         * @param uid 用户uid
         * @param duration 变化的时长
         */
        void onTitleChange(String command, long uid, long duration);
    }

    private IMChatTitleManager() {

    }

    public static IMChatTitleManager getInstance() {
        if (instance == null) {
            instance = new IMChatTitleManager();
        }
        return instance;
    }

    /**
     * 文本消息输入框获取到焦点
     * 
     * @param fromUid 发送方uid
     * @param toUid 联系人uid
     * @param chatType 聊天类型，0为单聊
     */
    public void inputBegin(long fromUid, long toUid, int chatType) {
        if (isEnnable(chatType)) {
            IMLogger.inputState("Input state text begin~");
            notifyStatusToServer(fromUid, toUid, NOTIFY_TYPE_SEND_TEXT);
        }
    }

    /**
     * 文本输入框因为各种原因失去焦点了，比如发送消息，关闭聊天界面等
     * 
     * @param fromUid 发送方uid
     * @param toUid 接收方uid
     * @param chatType 聊天类型，0为单聊
     */
    public void inputEnd(long fromUid, long toUid, int chatType) {
        if (isEnnable(chatType)) {
            IMLogger.inputState("Input state text end~");
            notifyStatusToServer(fromUid, toUid, NOTIFY_TYPE_SEND_TEXT_CANCEL);
        }
    }

    /**
     * 语音消息按钮按下
     * 
     * @param fromUid 发送方uid
     * @param toUid 接收方uid
     * @param chatType 聊天类型，0为单聊
     */
    public void voiceBegin(long fromUid, long toUid, int chatType) {
        if (isEnnable(chatType)) {
            IMLogger.inputState("Input state voice begin~");
            notifyStatusToServer(fromUid, toUid, NOTIFY_TYPE_SEND_VOICE);
        }
    }

    /**
     * 语音消息按钮松开
     * 
     * @param fromUid 发送方uid
     * @param toUid 接收方uid
     * @param chatType 聊天类型，0为单聊
     */
    public void voiceEnd(long fromUid, long toUid, int chatType) {
        if (isEnnable(chatType)) {
            IMLogger.inputState("Input state voice end~");
            notifyStatusToServer(fromUid, toUid, NOTIFY_TYPE_SEND_VOICE_CANCEL);
        }
    }

    /**
     * 是否能够更改输入状态
     * 
     * @param chatType 聊天类型，0为单聊
     */
    private boolean isEnnable(int chatType) {
        // 只有单聊需要输入状态
        return chatType == 0;
    }

    /**
     * 告知服务器输入状态
     * 
     * @param fromUid 发送方uid
     * @param toUid 接收方uid
     * @param type 输入类型
     */
    private void notifyStatusToServer(long fromUid, long toUid, int type) {
        // Non-positive uids end the call before preTime is touched, so such a call neither sends
        // nor affects throttling.
        if (fromUid <= 0 || toUid <= 0) {
            IMLogger.inputState("Input state failed,uid is <=0");
            return;
        }

        // 结束,取消 重置时间
        if ((type == NOTIFY_TYPE_SEND_VOICE_CANCEL || type == NOTIFY_TYPE_SEND_TEXT_CANCEL)) {
            preTime = TIME_INIT;
        } else {
            long now = System.currentTimeMillis();
            if (preTime > 0) {
                long durTime = now - preTime;
                // 在间隔内 不发送
                if (durTime < TIME_MAX_TEXT_SEND) {
                    IMLogger.inputState("time inner not send");
                    return;
                }
            }
            // preTime advances only when a start is actually sent, so dropped calls don't extend
            // the window.
            preTime = now;
        }
        IMLogger.inputState("really to send notify serer:type" + type);

        // The type constant goes straight into the packet; the same constants decode incoming
        // states in receiveTitleNotify.
        Packet packet = PacketFactory.createSetChatInputStatus(fromUid, toUid, type);
        // The send's outcome is only logged. preTime was already advanced, so after a failed start
        // another start is suppressed until 3000 ms have passed.
        RequestManager.sendTcpAsync(packet, new IMDefaultHandler() {

            @Override
            public void onSuccess(Object reply) {
                super.onSuccess(reply);
                IMLogger.inputState("send notify success");
            }

            @Override
            public void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                IMLogger.inputState("send notify fail");
            }

        });
    }

    /**
     * 收到对方过来的状态消息
     * 
     * @param fromUid 发送方uid
     * @param type 接收的输入类型
     */
    public void receiveTitleNotify(long fromUid, int type) {

        // With no listener registered, incoming states are discarded, not queued.
        if (mChatTitleListener != null) {
            String command = "";
            long duration = 0;

            // 语音
            if (type == NOTIFY_TYPE_SEND_VOICE) {
                command = "对方正在讲话...";
                duration = TIME_MAX_VOICE_STAY;
            } else if (type == NOTIFY_TYPE_SEND_TEXT) {
                // 文本
                command = "对方正在输入...";
                duration = TIME_MAX_TEXT_STAY;
            } else if (type == NOTIFY_TYPE_SEND_TEXT_CANCEL || type == NOTIFY_TYPE_SEND_VOICE_CANCEL) {
                // 取消
                command = "";
                // A cancel passes an empty text with duration TIME_CANCEL_STAY (0), while a voice
                // start passes 60000 ms and a text start 5000 ms.
                duration = TIME_CANCEL_STAY;
            } else {
                // Unknown type codes return without calling the listener, so the title is left as
                // it was.
                return;
            }

            mChatTitleListener.onTitleChange(command, fromUid, duration);
        }
    }

    /**
     * 注册聊天title变化事监听器
     */
    public void register(IMChatTitleChangeListener l) {
        // Only one listener is kept; registering replaces the previous one.
        mChatTitleListener = l;
    }

    public void clear() {
        // Resetting preTime lets the next start state send at once, and dropping the listener
        // stops title callbacks until register is called again.
        preTime = TIME_INIT;
        mChatTitleListener = null;
    }
}
