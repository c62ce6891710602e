package com.fenvolin.lib.im;

/**
 * 功能描述：输入状态，即 IMChatTitleManager（同一个对象，此处只是成员账户聊天用的名字）
 */
public class InputStateManager {

    private static final InputStateManager sInstance = new InputStateManager();

    public interface InputStateListener extends IMChatTitleManager.IMChatTitleChangeListener {
    }

    public static InputStateManager getInstance() {
        return sInstance;
    }

    public void startInput(long fromUid, long toUid, int chatType) {
        IMChatTitleManager.getInstance().inputBegin(fromUid, toUid, chatType);
    }

    public void stopInput(long fromUid, long toUid, int chatType) {
        IMChatTitleManager.getInstance().inputEnd(fromUid, toUid, chatType);
    }

    public void startVoice(long fromUid, long toUid, int chatType) {
        IMChatTitleManager.getInstance().voiceBegin(fromUid, toUid, chatType);
    }

    public void stopVoice(long fromUid, long toUid, int chatType) {
        IMChatTitleManager.getInstance().voiceEnd(fromUid, toUid, chatType);
    }

    public void registerListener(InputStateListener listener) {
        IMChatTitleManager.getInstance().register(listener);
    }

    public void unregisterListener() {
        IMChatTitleManager.getInstance().clear();
    }
}
